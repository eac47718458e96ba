/*
 * Shows a bottom sheet where the user drags a day's notes into a new order and returns the
 * reordered list. `show` copies the items, feeds them to a `NoteListAdapter` in a `RecyclerView`,
 * and connects an `ItemTouchHelper` whose move callback goes to `moveItem`. `moveItem` keeps the
 * copied list in step with the adapter. When the sheet is dismissed, the list is passed to
 * `onSave`.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tasks.Note2
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.adapter.ItemMoveCallback
import java.time.LocalDate

object ReorderItemsSheet {

    // Logs the adapter's items as (title, order) pairs
    private fun logAdapterSequence(adapter: NoteListAdapter) {
        // Positions where `getItem` returns null are left out, so the logged sequence can be
        // shorter than `itemCount`.
        val sequence = mutableListOf<Note2>()
        for (i in 0 until adapter.itemCount) {
            adapter.getItem(i)?.let {
                sequence.add(it)
            }
        }

        d { "adapter sequence: ${sequence.map { it.title to it.timelineOrder }}" }
    }

    private fun moveItem(items: MutableList<Note2>, adapter: NoteListAdapter, from: Int, to: Int): Boolean {
        d { "onMoved from: $from -- to: $to" }
        // An out-of-range index changes neither the list nor the adapter, and returning false
        // signals that the move was not applied.
        if (from < 0 || from >= items.size || to < 0 || to >= items.size) {
            d { "onMoved did not work" }
            return false
        }

        // For example, [A, B, C] with from 0 and to 2 becomes [B, C] after the removal and then
        // [B, C, A] after the insert. The list is updated before the adapter so both hold the same
        // order.
        items.add(to, items.removeAt(from))
        adapter.moveItem(from, to)

        logAdapterSequence(adapter)

        return true
    }

    fun show(context: Context, date: LocalDate, items: List<Note2>, onSave: (List<Note2>) -> Unit) {
        // With fewer than two items there is nothing to reorder, so no sheet is shown and `onSave`
        // is never called.
        if (items.size < 2) {
            return
        }

        // A copy is reordered, so the caller's list keeps its order until `onSave` receives the
        // new one.
        val list = items.toMutableList()
        val dateText = DateFormatter.getInstance().formatMonthDay(date)
        val dialog = BottomSheetDialogs.createSheetDefault(context, LayoutIds.reorderItemsSheet)

        dialog.findViewById<TextView>(ViewIds.reorderTitle)?.also {
            it.text = context.getString(ResourceIds.reorderItemsTitle, dateText)
        }

        dialog.findViewById<RecyclerView>(ViewIds.reorderList)?.also {
            it.layoutManager = LinearLayoutManager(context)

            val adapter = NoteListAdapter(list)
            logAdapterSequence(adapter)

            it.adapter = adapter

            // Drag on long-press is turned off, so a drag only starts when the adapter's drag
            // listener calls `startDrag`. Nothing runs when a drag completes, because all state
            // changes happen in `moveItem`.
            val callback = ItemMoveCallback(
                dragEnabled = false,
                onMoved = { from, to -> moveItem(list, adapter, from, to) },
                onCompleted = {}
            )

            val helper = ItemTouchHelper(callback)
            adapter.setDragListener {
                helper.startDrag(it)
            }

            helper.attachToRecyclerView(it)

            // `onSave` runs on every dismissal, whatever the reason, and only if the list view was
            // found. It receives the new list order, but this code does not rewrite any item's
            // `timelineOrder`.
            dialog.setOnDismissListener {
                d { "dismissing. onSave callback" }
                logAdapterSequence(adapter)
                d { "callback items: ${list.map { it.title to it.timelineOrder }}" }
                onSave(list)
            }
        }

        dialog.show()
    }
}
