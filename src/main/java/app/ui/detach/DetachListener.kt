package app.ui.detach

/**
 * Told when the view it was added to (or a view above it) is detached.
 */
fun interface DetachListener {
    fun onDetached()
}
