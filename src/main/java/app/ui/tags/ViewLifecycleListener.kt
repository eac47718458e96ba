package app.ui.tags

/**
 * Told when the view it was added to (or a view above it) fires its listeners.
 */
fun interface ViewLifecycleListener {
    fun onEvent()
}
