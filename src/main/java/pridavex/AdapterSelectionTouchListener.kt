/*
 * Turns a touch into selection details for the selection library: a touch on a StatefulItem holder
 * yields its state, and a touch on empty space yields MatchResults.getNoMatch().
 */
package pridavex

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.widgets.adapter.StatefulItem
import androidx.recyclerview.selection.ItemDetailsLookup

class AdapterSelectionTouchListener(recyclerView: RecyclerView) : SelectionTouchListener(recyclerView) {

    override fun resolveHolderAction(e: MotionEvent, holder: RecyclerView.ViewHolder): ItemDetailsLookup.ItemDetails<String>? {
        // A holder that does not implement StatefulItem yields null.
        return (holder as? StatefulItem)?.getState()
    }

    override fun resolveEmptyAction(): ItemDetailsLookup.ItemDetails<String>? {
        return MatchResults.getNoMatch()
    }

}
