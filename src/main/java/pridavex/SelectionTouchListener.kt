/*
 * Supplies item details for touch events only while selection is enabled. A touch on empty space
 * and a touch on a child view are given to separate abstract hooks. A disabled listener returns
 * null for every event, as does a child with no containing holder.
 */
package pridavex

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.selection.ItemDetailsLookup

abstract class SelectionTouchListener(private val recyclerView: RecyclerView) : ItemDetailsLookup<String>() {

    /**
     * Starts false and is set by setSelectionEnabled.
     */
    private var selectionEnabled = false

    override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<String>? {
        // Returns null here so touches are not treated as selection gestures outside bulk mode.
        if (!selectionEnabled) {
            return null
        }

        // A touch that hits no child goes to resolveEmptyAction, not to null.
        val view = recyclerView.findChildViewUnder(e.x, e.y) ?: return resolveEmptyAction()

        // A view found under the touch but with no containing holder gives no details.
        val holder = recyclerView.findContainingViewHolder(view) ?: return null
        return resolveHolderAction(e, holder)
    }

    fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled
    }

    abstract fun resolveHolderAction(e: MotionEvent, holder: RecyclerView.ViewHolder): ItemDetailsLookup.ItemDetails<String>?

    abstract fun resolveEmptyAction(): ItemDetailsLookup.ItemDetails<String>?

}
