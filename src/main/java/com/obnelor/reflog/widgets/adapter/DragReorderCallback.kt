/*
 * Supplies drag-to-reorder behaviour to an ItemTouchHelper, with swiping turned off. Each move
 * passes adapter positions to onMoved, and when the drag ends onCompleted runs once, so callers
 * can update the list per step and save it at the end.
 */
package com.obnelor.reflog.widgets.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragReorderCallback(
    private val dragEnabled: Boolean,
    private val onMoved: (from: Int, to: Int) -> Boolean,
    private val onCompleted: () -> Unit): ItemTouchHelper.Callback() {

    /**
     * With long-press drag off, a drag only begins when the owner calls ItemTouchHelper.startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Vertical drag is always allowed; dragEnabled adds start/end moves, and the zero swipe
        // flags block swiping.
        return ItemTouchHelper.Callback.makeMovementFlags(
            if (dragEnabled) {
                (ItemTouchHelper.UP or ItemTouchHelper.DOWN) or
                        (ItemTouchHelper.START or ItemTouchHelper.END)
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning onMoved's result tells ItemTouchHelper whether the item really moved to the
        // target slot.
        return onMoved.invoke(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // The viewHolder is null when a drag ends, and the type check skips that case.
        if (viewHolder is AdapterCallbacks) {
            viewHolder.onSecondary()
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // This runs after the drag or its settle animation finishes, before the holder's
        // onPrimary.
        onCompleted.invoke()
        if (viewHolder is AdapterCallbacks) {
            viewHolder.onPrimary()
        }
    }
}
