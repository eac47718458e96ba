package persistence;

import java.io.Closeable;

import transport.TransportContext;
import transport.TransportEvent;

/**
 * Closeable, so holders release it through close(). Event batches go in and come out as raw
 * Iterables.
 */
public interface EventStore extends Closeable {
    int countEvents();

    PersistedEventBase persist(TransportContext TransportContextValue, TransportEvent event);

    void markFailed(Iterable events);

    void recordAttempt(TransportContext TransportContextValue, long timestamp);

    void removeEvents(Iterable events);

    public boolean hasEvents(TransportContext TransportContextValue);

    long getNextRequestTime(TransportContext TransportContextValue);

    Iterable loadEvents(TransportContext TransportContextValue);

    Iterable loadAllEvents();
}
