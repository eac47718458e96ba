package ui.binding

import android.view.View

/**
 * A bind callback that ignores its view, items and position, for binders that need no binding.
 */
object NoOpBinder : (View, List<Any>, Int) -> Unit {
    override fun invoke(view: View, items: List<Any>, position: Int) {
        noOpBind(view, items, position)
    }

    fun noOpBind(view: View, items: List<Any>, position: Int) {
    }
}
