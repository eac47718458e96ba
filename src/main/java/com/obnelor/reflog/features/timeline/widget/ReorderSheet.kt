package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.tasks.Note2
import com.obnelor.reflog.R
import java.time.LocalDate

/**
 * Lets the user put a day's notes in another order: a tap moves a note one place up; Save hands
 * the new order back.
 */
object ReorderSheet {
    fun show(context: Context, date: LocalDate, notes: List<Note2>, onReordered: (List<Note2>) -> Unit) {
        showOrder(context, notes.toMutableList(), onReordered)
    }

    private fun showOrder(context: Context, order: MutableList<Note2>, onReordered: (List<Note2>) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.timeblock_reorder_title)
            .setItems(order.map { it.title }.toTypedArray()) { _, which ->
                if (which > 0) {
                    order.add(which - 1, order.removeAt(which))
                }
                showOrder(context, order, onReordered)
            }
            .setPositiveButton(R.string.timeblock_reorder_save) { _, _ -> onReordered(order.toList()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
