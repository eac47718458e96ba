/*
 * Holds an immutable persisted transport event: a numeric id, the TransportContext it belongs to
 * and the event itself. It provides value-based equality, hashing and a readable string form.
 */
package persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Represents an event that has been persisted.
 */
final class PersistedEvent extends com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent {
    private final long id;
    private final TransportContext transportContext;
    private final EventInternal event;

    PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
        this.id = id;
        // The context is checked before the event, so when both are null the exception message
        // names transportContext.
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        } else {
            this.transportContext = transportContext;
            if (event == null) {
                throw new NullPointerException("Null event");
            } else {
                this.event = event;
            }
        }
    }

    @Override
    public EventInternal getEvent() {
        return this.event;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public TransportContext getTransportContext() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) {
            com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent that = (com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) o;
            // Accepts any PersistedEvent, so another subclass with equal id, context and event
            // compares equal. Fields are non-null after construction.
            return this.id == that.getId() && this.transportContext.equals(that.getTransportContext()) && this.event.equals(that.getEvent());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its two halves. For id 0x100000001 both halves
        // are 1, so the folded value is 0.
        long h = this.id;
        int h2 = 1;
        // Each step multiplies the running hash by 1000003 and XORs in the next field's hash. It
        // covers the same three fields that equals compares.
        h2 = h2 * 1000003 ^ (int) (h ^ h >>> 32);
        h2 = h2 * 1000003 ^ this.transportContext.hashCode();
        h2 = h2 * 1000003 ^ this.event.hashCode();
        return h2;
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
