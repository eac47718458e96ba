/*
 * Gives item details to the selection tracker only while selection is switched on, and returns
 * null otherwise so touches start no selection. While selection is on, it finds the child view
 * under the touch. Subclasses decide the details for a touched item or for empty space.
 */
package bulk

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

abstract class BulkTouchListener(
    private val recyclerView: RecyclerView
): ItemDetailsLookup<String>() {

    private var selectionEnabled = false

    override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<String>? {
        if (!selectionEnabled) {
            return null
        }

        val view = recyclerView.findChildViewUnder(e.x, e.y)
        if (view == null) {
            return noItemAction()
        } else {
            val holder = recyclerView.findContainingViewHolder(view)
            // Returns null when the view has no containing holder.
            return holder?.let { resolveItemAction(e, it) }
        }
    }

    fun setSelectionEnabled(enabled: Boolean) {
        this.selectionEnabled = enabled
    }

    abstract fun resolveItemAction(e: MotionEvent, holder: RecyclerView.ViewHolder): ItemDetailsLookup.ItemDetails<String>?
    abstract fun noItemAction(): ItemDetailsLookup.ItemDetails<String>?
}
