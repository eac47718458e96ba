/*
 * Gets touch details from the view holder itself. A StatefulItem holder supplies them through
 * getState, any other holder yields null, and a touch on empty space returns
 * emptyItemDetails().
 */
package bulk

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.widgets.adapter.StatefulItem

class ViewHolderTouchListener(recyclerView: RecyclerView): BulkTouchListener(recyclerView) {

    override fun resolveItemAction(e: MotionEvent, holder: RecyclerView.ViewHolder): ItemDetailsLookup.ItemDetails<String>? {
        val v = holder as? StatefulItem
        return v?.getState()
    }

    override fun noItemAction(): ItemDetailsLookup.ItemDetails<String>? {
        return emptyItemDetails()
    }
}
