/*
 * Per-view store of lifecycle listeners, fired newest first.
 */
package app.ui.tags

class ListenerSet {

    private val listeners = mutableListOf<ViewLifecycleListener>()

    fun addListener(listener: ViewLifecycleListener) {
        listeners.add(listener)
    }

    fun invoke() {
        // Walking the indices backwards lets a listener remove itself during onEvent without
        // skipping ones not yet called.
        listeners.indices.reversed().forEach {
            listeners[it].onEvent()
        }
    }

    fun removeListener(listener: ViewLifecycleListener) {
        listeners.remove(listener)
    }
}
