/*
 * Shows a bottom sheet where the user drags a day's notes into a new order, and hands that order
 * to onSave when the sheet is dismissed. show copies the incoming notes into one mutable list,
 * which is given to the adapter and edited by onMoved on each drag step, with the adapter notified
 * after every move. The drag itself runs through an ItemTouchHelper that the adapter triggers via
 * its startDrag hook. debugSequence only logs the adapter's current order.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tasks.Note2 as Note
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.adapter.DragReorderCallback
import com.obnelor.reflog.widgets.adapter.ReorderAdapter
import xk.f_2

object ItemReorderSheet {

    fun show(
        context: Context,
        date: f_2,
        items: List<Note>,
        onSave: (List<Note>) -> Unit
    ) {
        // With fewer than two notes there is nothing to reorder, so no sheet is shown and onSave
        // is never called.
        if (items.size < 2) {
            return
        }

        // A new list, so drag moves never change the caller's list; the adapter and onMoved both
        // work on this instance.
        val orderItems = items.toMutableList()

        val monthDate = LocalizedDateFormats.factory.create().formatMonthDay(date)

        val sheet = SheetFactory.create(context, R.layout.widget_rearrange_item_sheet)

        sheet.findViewById<TextView>(R.id.rearrange_items_title)?.text =
                context.getString(R.string.re_arrange_items, monthDate)

        val list = sheet.findViewById<RecyclerView>(R.id.rearrange_items_list)
        // If the layout has no list view, the sheet still opens but no dismiss listener is set, so
        // onSave is not called.
        if (list != null) {
            list.layoutManager = LinearLayoutManager(context)

            val adapter = ReorderAdapter(orderItems)
            debugSequence(adapter)

            list.adapter = adapter

            val touchHelper = ItemTouchHelper(
                    DragReorderCallback(
                            reorderMode = false,
                            onDragEnd = {},
                            onMoved = { f, t ->
                                onMoved(orderItems, adapter, f, t)
                            }
                    )
            )

            // The adapter starts drags through this hook instead of holding the touch helper
            // itself.
            adapter.startDrag = {
                touchHelper.startDrag(it)
            }

            touchHelper.attachToRecyclerView(list)

            // The new order is handed back only once the sheet is closed
            sheet.setOnDismissListener {
                d { "dismissing. onSave callback" }
                debugSequence(adapter)
                d { "callback items: ${orderItems.map { it.title to it.timelineOrder }}" }

                onSave(orderItems)
            }
        }

        sheet.show()
    }

    private fun onMoved(items: MutableList<Note>, adapter: ReorderAdapter, fromPosition: Int, toPosition: Int): Boolean {
        d { "onMoved from: $fromPosition -- to: $toPosition" }
        // Both positions must be inside the list; otherwise the move is refused with false and the
        // list is left unchanged.
        if (fromPosition >= 0 && fromPosition < items.size &&
                toPosition >= 0 && toPosition < items.size) {
            // Remove-then-insert shifts the items in between: moving 0 to 2 in [A, B, C] gives [B,
            // C, A].
            val f = items.removeAt(fromPosition)
            items.add(toPosition, f)

            adapter.notifyItemMoved(fromPosition, toPosition)
            debugSequence(adapter)
            return true
        } else {
            d { "onMoved did not work" }
            return false
        }

    }

    /**
     * Reads the adapter's items by index, skipping nulls, and logs each title with its
     * timelineOrder.
     */
    private fun debugSequence(adapter: ReorderAdapter) {
        val items = mutableListOf<Note>()
        for (i in 0 until adapter.itemCount) {
            adapter.getItem(i)?.let { items.add(it) }
        }

        d { "adapter sequence: ${items.map { it.title to it.timelineOrder }}" }
    }
}
