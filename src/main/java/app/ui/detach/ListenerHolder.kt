/*
 * Holds one view's detach listeners and calls them newest first.
 */
package app.ui.detach

internal class ListenerHolder {
  private val listeners = mutableListOf<DetachListener>()

  fun addListener(listener: DetachListener) {
    listeners += listener
  }

  fun notifyListeners() {
    // Reverse order lets a listener remove itself mid-loop without skipping others.
    for (i in listeners.indices.reversed()) {
      listeners[i].onDetached()
    }
  }

  fun removeListener(listener: DetachListener) {
    listeners.remove(listener)
  }
}
