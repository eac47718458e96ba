/*
 * Shows a bottom sheet where the user drags one day's notes into a new order, then hands back the
 * reordered list when the sheet closes. show copies the input into a mutable working list. The
 * drag callback and the dismiss listener both use that list. Each drag goes through moveItem,
 * which changes the list and the adapter together, so the list given to onSave follows what the
 * user sees. Drag support and the onSave callback are set up only when the sheet's RecyclerView is
 * found.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.adapter.ListAdapterConfig

import app.tasks.Note2
import java.time.LocalDate

object ReorderBottomSheet {

    /**
     * Builds id-to-title pairs in adapter order, skipping positions where getItem gives null, and
     * sends them to the d logger.
     */
    private fun logAdapterSequence(adapter: NoteListAdapter) {
        val sequence = (0 until adapter.itemCount).mapNotNull { position ->
            adapter.getItem(position)?.let { item ->
                item.id to item.title
            }
        }
        d { "adapter sequence: $sequence" }
    }

    fun show(
        context: Context,
        date: LocalDate,
        items: List<Note2>,
        onSave: (List<Note2>) -> Unit
    ) {
        // With zero or one note there is nothing to reorder, so no sheet is shown and onSave is
        // never called.
        if (items.size < 2) {
            return
        }

        // A copy, so drags never reorder the caller's list; this list, not the input, is what
        // onSave receives.
        val workingList = items.toMutableList()
        val label = DateFormatter.instance.formatMonthDay(date)
        val sheet = BottomSheetFactory.create(context, ResourceIds2.A3)
        // The heading is the date formatted by formatMonthDay and put into the AppStrings.dn
        // string.
        sheet.findViewById<TextView>(ResourceIds.resId2131297469)?.text =
            context.getString(AppStrings.dn, label)

        val recyclerView = sheet.findViewById<RecyclerView>(ResourceIds.resId2131297258)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            val adapter = NoteListAdapter(workingList)
            logAdapterSequence(adapter)
            recyclerView.adapter = adapter

            val config = ListAdapterConfig(
                showReorderButton = false,
                onMove = { oldPosition, newPosition -> moveItem(workingList, adapter, oldPosition, newPosition) },
                onFinishedMoving = { }
            )

            val helper = ItemTouchHelper(config)
            adapter.setDragListener { holder -> helper.H(holder) }
            helper.attachToRecyclerView(recyclerView)

            // A dialog's dismiss listener fires on every kind of close, so the order is saved
            // however the sheet goes away.
            sheet.setOnDismissListener {
                d { "dismissing. onSave callback" }
                logAdapterSequence(adapter)
                d { "callback items: ${workingList.map { item -> item.id to item.title }}" }
                onSave(workingList)
            }
        }

        sheet.show()
    }

    // Keeps the backing list in step with the adapter while an item is dragged.
    private fun moveItem(
        items: MutableList<Note2>,
        adapter: NoteListAdapter,
        oldPosition: Int,
        newPosition: Int
    ): Boolean {
        d { "onMoved from: $oldPosition -- to: $newPosition" }
        // Both positions must be valid indices of the list; for a three-item list, a move to 3 is
        // refused and nothing changes.
        if (oldPosition !in items.indices || newPosition !in items.indices) {
            d { "onMoved did not work" }
            return false
        }
        // The item is removed and then inserted; for [A,B,C], moving 0 to 2 gives [B,C] and then
        // [B,C,A].
        val item = items.removeAt(oldPosition)
        items.add(newPosition, item)
        adapter.moveItem(oldPosition, newPosition)
        logAdapterSequence(adapter)
        return true
    }
}
