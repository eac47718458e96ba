package constraints.tracker;

import android.content.Context;

import androidx.work.p_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {
    private static final String TAG = p_2.f("ConstraintTracker");

    private final Object lock = new Object();

    private final Set<k4.a_2> listeners = new LinkedHashSet<>();

    T currentState;

    protected final q4.a_2 taskExecutor;
    protected final Context appContext;

    ConstraintTracker(Context context, q4.a_2 taskExecutor) {
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public void addListener(final k4.a_2 listener) {
        synchronized (lock) {
            // A listener that is already registered is ignored and gets no extra callback.
            if (listeners.add(listener)) {
                // The first listener reads the initial state and starts tracking before anyone is
                // notified.
                if (listeners.size() == 1) {
                    currentState = getInitialState();
                    p_2.c().a(TAG, String.format("%s: initial state = %s",
                            getClass().getSimpleName(), currentState));
                    startTracking();
                }
                // Runs on the caller's thread while the lock is still held.
                listener.a(currentState);
            }
        }
    }

    public void removeListener(final k4.a_2 listener) {
        synchronized (lock) {
            // Tracking stops only when the last listener leaves. Removing an unknown listener
            // changes nothing.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (lock) {
            // Equal or identical states, including null to null, trigger no dispatch.
            if (currentState == newState ||
                    (currentState != null && currentState.equals(newState))) {
                return;
            }

            this.currentState = newState;

            // A snapshot, so listeners added or removed later do not affect this dispatch.
            final List<k4.a_2> listenersCopy =
                    new ArrayList<k4.a_2>(listeners);
            taskExecutor.a().execute(new Runnable() {
                @Override
                public void run() {
                    // Listeners receive the state current at the time the task runs.
                    for (k4.a_2 listener: listenersCopy) {
                        listener.a(currentState);
                    }
                }
            });
        }
    }

    public abstract T getInitialState();

    /**
     * Called when this tracker is observed by its first listener.
     */
    public abstract void startTracking();

    /**
     * Called when this tracker no longer has any active listeners.
     */
    public abstract void stopTracking();
}
