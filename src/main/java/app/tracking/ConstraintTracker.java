/*
 * Reference-counted state tracker: adding the first listener runs getInitialState and
 * startTracking, and removing the last one runs stopTracking. Subclasses supply those hooks and
 * push changes through setState, which drops values equal to the current one. A single lock guards
 * both the listener set and the current state, and changes are delivered on an executor task over
 * a snapshot of the listeners.
 */
package app.tracking;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context appContext;
    private final Object lock = new Object();

    Object currentState;
    protected final r4.a_2 taskExecutor;

    private final Set listeners = new LinkedHashSet();

    ConstraintTracker(Context context, r4.a_2 taskExecutor) {
        // Keeps the application context, so the tracker never holds a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public void addListener(l4.a_2 listener) {
        synchronized (lock) {
            // A duplicate add returns false, so a listener already present gets no second initial
            // callback.
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    currentState = getInitialState();
                    Logger.get().a(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), currentState));
                    startTracking();
                }
                listener.a(currentState);
            }
        }
    }

    public abstract Object getInitialState();

    public void removeListener(l4.a_2 listener) {
        synchronized (lock) {
            // Removing an unknown listener returns false and leaves tracking running.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(Object newState) {
        synchronized (lock) {
            // Identity covers the case where both values are null, and equals handles non-null
            // matches.
            if (currentState == newState) {
                return;
            }

            if (currentState != null && currentState.equals(newState)) {
                return;
            }

            currentState = newState;

            // The snapshot lets the task iterate without holding the lock, unaffected by later
            // additions or removals.
            List listenersCopy = new ArrayList(listeners);

            taskExecutor.a().execute(new Runnable() {
                @Override
                public void run() {
                    Iterator iterator = listenersCopy.iterator();

                    while (iterator.hasNext()) {
                        l4.a_2 listener = (l4.a_2) iterator.next();
                        listener.a(currentState);
                    }
                }
            });
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();

}
