/*
 * Holds the current Context and pushes it to listeners: setting a non-null context notifies every
 * registered listener, while clearing it notifies nobody.
 */
package app.context

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener as ContextListener
import java.util.concurrent.CopyOnWriteArraySet

class ContextNotifier {
    @Volatile
    @set:JvmName("storeContext")
    private var context: Context? = null
        set(context) {
            field = context
            if (context != null) {
                for (l in listeners) {
                    l.onContextAvailable(context)
                }
            }
        }

    /**
     * Copy-on-write, so the notify loop walks a snapshot even if listeners are added or removed
     * meanwhile.
     */
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    /**
     * A listener added after setContext receives the held context at once instead of waiting for
     * the next set.
     */
    fun addListener(listener: ContextListener) {
        context?.let {
            listener.onContextAvailable(it)
        }

        listeners.add(listener)
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun clearContext() {
        context = null
    }

}
