/*
 * Declares a closeable store for transport events grouped by TransportContext. It persists events,
 * loads them per context or all at once, counts them, marks them failed, removes them, and records
 * attempts and the next request time.
 */
package persistence;

import java.io.Closeable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

public interface EventStore extends Closeable {
    int countEvents();

    PersistedEvent persist(TransportContext TransportContextValue, EventInternal event);

    /**
     * Takes a raw Iterable, so the compiler does not check the element type here or in
     * removeEvents.
     */
    void markFailed(Iterable events);

    void recordAttempt(TransportContext TransportContextValue, long timestamp);

    void removeEvents(Iterable events);

    public boolean hasEvents(TransportContext TransportContextValue);

    long getNextRequestTime(TransportContext TransportContextValue);

    Iterable loadEvents(TransportContext TransportContextValue);

    Iterable loadAllEvents();
}
