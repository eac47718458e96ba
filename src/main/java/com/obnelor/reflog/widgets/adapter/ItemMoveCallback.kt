/*
 * Supplies ItemTouchHelper with drag-only reordering: each move is reported to onMoved with
 * adapter positions, and the end of a drag to onCompleted. Holders that implement
 * AdapterLifecycleListener get onRelease when selection for a drag changes and onPrepare once
 * their view is cleared. Long-press dragging and swiping are both off, so a drag starts only when
 * code calls startDrag on the owning ItemTouchHelper.
 */
package com.obnelor.reflog.widgets.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemMoveCallback(
        private val dragEnabled: Boolean,
        private val onMoved: (Int, Int) -> Boolean,
        private val onCompleted: () -> Unit): ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // With dragEnabled false only vertical moves are allowed; the swipe flags are always 0.
        return makeMovementFlags(if (dragEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END else ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return onMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder is AdapterLifecycleListener) {
            viewHolder.onRelease()
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        onCompleted()
        if (viewHolder is AdapterLifecycleListener) {
            viewHolder.onPrepare()
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }
}
