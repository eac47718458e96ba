/*
 * Holds one value of type T for a set of ConstraintListeners, starting observation when the first
 * listener arrives and stopping it when the last one leaves. Subclasses supply getInitialState,
 * startTracking and stopTracking, and report changes through setState. Listener-set changes and
 * state writes share one lock. A new listener gets the current state at once on the calling
 * thread, while later changes are posted to the TaskExecutor's main-thread executor.
 */
package constraints.tracker;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    private final Object lock = new Object();

    /**
     * A set, so registering a listener twice has no effect; insertion order fixes the order of
     * notifications.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    /**
     * Written under the lock but read without it by the posted delivery task.
     */
    T currentState;

    protected final TaskExecutor taskExecutor;
    protected final Context appContext;

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public void addListener(final ConstraintListener<T> listener) {
        synchronized (lock) {
            // add returns false for an already-registered listener, so a duplicate neither
            // restarts tracking nor receives a second callback.
            if (listeners.add(listener)) {
                // Size 1 right after a successful add means this is the first listener, so the
                // initial state is read before tracking begins.
                if (listeners.size() == 1) {
                    currentState = getInitialState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s",
                            getClass().getSimpleName(), currentState));
                    startTracking();
                }
                listener.onConstraintChanged(currentState);
            }
        }
    }

    public void removeListener(final ConstraintListener<T> listener) {
        synchronized (lock) {
            // Stops only when something was actually removed and none remain; removing an unknown
            // listener changes nothing.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (lock) {
            // The identity test covers two nulls; equals handles the rest. Null to null returns
            // early, null to a value proceeds.
            if (currentState == newState ||
                    (currentState != null && currentState.equals(newState))) {
                return;
            }

            this.currentState = newState;

            // The snapshot keeps listeners added or removed after this call out of this delivery.
            final List<ConstraintListener<T>> listenersCopy =
                    new ArrayList<ConstraintListener<T>>(listeners);
            // If setState runs again before this task does, say A then B, both tasks report B.
            taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Listeners receive the state current at the time the task runs.
                    for (ConstraintListener<T> listener: listenersCopy) {
                        listener.onConstraintChanged(currentState);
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
