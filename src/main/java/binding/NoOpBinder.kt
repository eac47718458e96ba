/*
 * An onBind callback that ignores its view, items and position.
 */
package binding

import android.view.View

object NoOpBinder : (View, List<Any>, Int) -> Unit {
    override fun invoke(view: View, items: List<Any>, pos: Int): Unit {}
}
