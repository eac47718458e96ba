/*
 * Gets touch details from the view holder itself. A SelectableViewHolder supplies them through
 * touchAction, any other holder yields null, and a touch on empty space returns
 * ItemActions.none().
 */
package bulk

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.widgets.adapter.SelectableViewHolder

class ViewHolderTouchListener(recyclerView: RecyclerView): BulkTouchListener(recyclerView) {

    override fun resolveItemAction(e: MotionEvent, holder: RecyclerView.ViewHolder): ItemDetailsLookup.ItemDetails<String>? {
        val v = holder as? SelectableViewHolder
        return v?.touchAction()
    }

    override fun noItemAction(): ItemDetailsLookup.ItemDetails<String>? {
        return ItemActions.none()
    }
}
