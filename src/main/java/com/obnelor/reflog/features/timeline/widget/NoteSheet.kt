/*
 * Shows a bottom sheet for a ghost task entry on the timeline. show inflates the ghost_task_sheet
 * layout, bindItem copies the entry's title, due timestamp and meta text into a NoteSheetData, and
 * bindViews writes the title and subtitle and wires the single primary row. That row asks goTo for
 * a new note roughly half an hour ahead and then dismisses the sheet.
 */
package com.obnelor.reflog.features.timeline.widget

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.NoteItemFactory
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.setRowClick
import com.google.android.material.bottomsheet.BottomSheetDialog
import dates.roundToNearestMinute
import datetime.LocalDate
import datetime.TimeOfDay
import due.DueTimestamp
import app.ui.nullIfEmpty

object NoteSheet {

    fun show(
        context: android.content.Context,
        goTo: (com.obnelor.reflog.base.NamedDestination) -> Unit,
        item: com.obnelor.reflog.features.timeline.TimelineItem.GhostTaskEntry
    ) {
        val dialog = SheetFactory.create(context, R.layout.ghost_task_sheet)
        bindItem(dialog, context, goTo, item)
        dialog.show()
    }

    private fun bindItem(
        dialog: BottomSheetDialog,
        context: android.content.Context,
        goTo: (com.obnelor.reflog.base.NamedDestination) -> Unit,
        item: com.obnelor.reflog.features.timeline.TimelineItem.GhostTaskEntry
    ) {
        // metaTimestamp falls back to an empty string, so note is never null here even though its
        // declared type allows null.
        val data = NoteSheetData(
            title = item.title.toString(),
            timestamp = item.timestampValue,
            note = item.metaTimestamp ?: ""
        )

        bindViews(dialog, context, data, goTo)
    }

    private fun bindViews(
        dialog: BottomSheetDialog,
        context: android.content.Context,
        item: NoteSheetData,
        goTo: (com.obnelor.reflog.base.NamedDestination) -> Unit
    ) {
        // today is read once, at bind time, and is also passed to openNoteEditor, so a sheet left
        // open across midnight still dates the new note from the earlier day.
        val today = LocalDate.today()
        dialog.findViewById<TextView>(R.id.sheet_title)?.text = item.title
        var time = if (today == item.timestamp.getDate()) context.getString(R.string.timeline_entry_today) else LocalizedDateFormats.current().formatLocalMonthDay(item.timestamp.getDate())

        // The bullet and note are appended only when nullIfEmpty yields a value, so an empty note
        // leaves just the day label, such as the today string.
        if (item.note?.nullIfEmpty() != null) {
            time += " • ${item.note}"
        }

        dialog.findViewById<TextView>(R.id.sheet_subtitle)?.text = time

        dialog.setRowClick(R.id.sheet_primary_action) {
            openNoteEditor(goTo, today, dialog, it)
        }
    }

    private fun openNoteEditor(
        goTo: (com.obnelor.reflog.base.NamedDestination) -> Unit,
        today: LocalDate,
        dialog: BottomSheetDialog,
        view: View
    ) {
        val now = TimeOfDay.now()
        // The proposed note time is 32 minutes after the current time of day.
        val time = now.plusMinutes(32)
        // A sum that wraps past midnight comes out earlier than now, so the date moves to
        // tomorrow: at 23:50 the time becomes 00:22, isBefore(now) is true and today.plusDays(1)
        // is used, while at 10:00 it stays today at 10:32.
        goTo(NoteItemFactory.newNote(if (time.isBefore(now)) today.plusDays(1) else today, roundToNearestMinute(time)))
        dialog.dismiss()
    }

    private class NoteSheetData(
        val title: String,
        val timestamp: DueTimestamp,
        val note: String?,
    )
}
