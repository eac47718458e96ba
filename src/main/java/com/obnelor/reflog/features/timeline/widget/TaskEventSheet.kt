/*
 * Shows a bottom sheet for a ghost task entry from the timeline. show inflates the sheet and
 * bindEvent copies the entry into a TaskDetails value. bindViews sets the title and a date line,
 * and adds the subtitle only when it is non-empty. Its single button builds a new-task route that
 * is due 32 minutes after the click, passes it to goTo, and closes the sheet.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.setClickListener
import due.DueTimestamp
import time.util.toNoteTime
import app.ui.nullIfEmpty
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.time.LocalDate
import java.time.LocalTime

internal object TaskEventSheet {

    private data class TaskDetails(
        val title: String,
        val timestamp: DueTimestamp,
        val subtitle: String?
    )

    fun show(context: Context, goTo: (Any) -> Unit, event: TimelineEntry.GhostTaskEntry) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.sheet_ghost_task)
        bindEvent(dialog, context, goTo, event)
        dialog.show()
    }

    private fun bindEvent(sheet: BottomSheetDialog, context: Context, goTo: (Any) -> Unit, event: TimelineEntry.GhostTaskEntry) {
        // A null metaTimestamp becomes an empty string, so the empty check in bindViews is what
        // decides whether a subtitle is shown.
        val data = TaskDetails(
            event.title.toString(),
            event.timestamp,
            event.metaTimestamp ?: ""
        )

        bindViews(sheet, context, data, goTo)
    }

    private fun bindViews(dialog: BottomSheetDialog, context: Context, data: TaskDetails, goTo: (Any) -> Unit) {
        val today = LocalDate.now()

        dialog.findViewById<TextView>(R.id.item_title)?.text = data.title

        dialog.findViewById<TextView>(R.id.item_extra_meta)?.let {
            val dateValue = data.timestamp.dateValue
            // When the due date equals today's date, the today string is shown instead of a
            // formatted short date.
            val date = if (today == dateValue) {
                context.getString(R.string.today_text)
            } else {
                DateFormatter.getInstance().formatShortDate(dateValue)
            }

            // The subtitle is only appended when it has content
            val text = data.subtitle?.nullIfEmpty()?.let {
                // With subtitle "" the line is only the date; with a non-empty subtitle it becomes
                // "<date> • <subtitle>".
                String.format("%s • %s", date, data.subtitle)
            } ?: date

            it.text = text
        }

        // today is captured when the views are bound. If the sheet stays open past midnight, the
        // due date starts from the bind day, not the click day.
        dialog.setClickListener(R.id.action_open_upcoming_tasks) { view -> openNewNote(goTo, today, dialog, view) }
    }

    private fun openNewNote(goTo: (Any) -> Unit, date: LocalDate, sheet: BottomSheetDialog, view: View) {
        // 32 minutes from now, e.g. 10:00 gives 10:32. LocalTime wraps at midnight, so 23:50 gives
        // 00:22 and the date moves to the next day.
        val now = LocalTime.now()
        val time = now.plusMinutes(32)
        // A later time is never before now on the same day, so isBefore is true only after the
        // clock wraps past midnight.
        val dueDate = if (time.isBefore(now)) date.plusDays(1) else date
        // The time is converted with toNoteTime before NoteFactory builds the route for the chosen
        // day.
        val route = NoteFactory.createTaskAt(dueDate, toNoteTime(time))
        goTo.invoke(route)
        sheet.dismiss()
    }

}
