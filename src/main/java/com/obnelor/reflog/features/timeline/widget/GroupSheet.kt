/*
 * Shows a bottom sheet for a ghost event entry on the timeline. show inflates the
 * ghost_event_sheet layout through SheetFactory, bindGroup copies the entry's group id, title,
 * start and time label into a GroupSheetData, and bindViews fills the title and subtitle and wires
 * two rows. Navigation and timeline actions leave only through the goTo and dispatch callbacks
 * given by the caller, and each row dismisses the sheet after its callback runs.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.NamedDestination
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.setRowClick
import com.google.android.material.bottomsheet.BottomSheetDialog
import datetime.DateTime
import datetime.LocalDate

object GroupSheet {

    fun show(
        context: Context,
        goTo: (NamedDestination) -> Unit,
        dispatch: (TimelineAction) -> Unit,
        item: TimelineItem.GhostEventEntry
    ) {
        val dialog = SheetFactory.create(context, R.layout.ghost_event_sheet)
        // Binding runs before show, so the text and click handlers are already in place when the
        // sheet first appears.
        bindGroup(dialog, context, goTo, dispatch, item)
        dialog.show()
    }

    private fun bindGroup(
        dialog: BottomSheetDialog,
        context: Context,
        goTo: (NamedDestination) -> Unit,
        dispatch: (TimelineAction) -> Unit,
        item: TimelineItem.GhostEventEntry
    ) {
        // Values are copied out of the entry once, so the click handlers below capture this
        // snapshot and not the entry; title becomes a plain String through toString.
        val data = GroupSheetData(
            groupId = item.groupIdValue,
            title = item.title.toString(),
            startAt = item.startAtValue,
            time = item.timeLabel
        )
        bindViews(dialog, context, data, goTo, dispatch)
    }

    private fun bindViews(
        dialog: BottomSheetDialog,
        context: Context,
        data: GroupSheetData,
        goTo: (NamedDestination) -> Unit,
        dispatch: (TimelineAction) -> Unit,
    ) {
        val today = LocalDate.today()
        // findViewById returns null when the layout lacks that id, and the safe call then skips
        // the assignment instead of throwing.
        dialog.findViewById<TextView>(R.id.sheet_title)?.text = data.title
        // The subtitle reads as day, bullet, time: the day is the today string when startAt falls
        // on the current local date, otherwise a localized month-day, so a start on an earlier day
        // shows its month-day followed by the time label.
        dialog.findViewById<TextView>(R.id.sheet_subtitle)?.text = "%s \u2022 %s".format(
            if (today == data.startAt.toLocalDate()) context.getString(R.string.timeline_entry_today) else LocalizedDateFormats.current().formatMonthDay(data.startAt),
            data.time
        )

        dialog.setRowClick(R.id.sheet_primary_action) {
            openCalendarSync(goTo, dialog, it)
        }
        dialog.setRowClick(R.id.group_sheet_action_open) {
            dispatchOpenGroup(dispatch, data, dialog, it)
        }
    }

    private class GroupSheetData(
        val groupId: String,
        val title: String,
        val startAt: DateTime,
        val time: String
    )

    private fun openCalendarSync(
        goTo: (NamedDestination) -> Unit,
        dialog: BottomSheetDialog,
        view: View
    ) {
        goTo(CalendarSyncRoute())
        dialog.dismiss()
    }

    private fun dispatchOpenGroup(
        dispatch: (TimelineAction) -> Unit,
        data: GroupSheetData,
        dialog: BottomSheetDialog,
        view: View
    ) {
        // Sends HideGhostEvent carrying this entry's group id and then closes the sheet; whatever
        // changes on the timeline is left to the dispatch receiver.
        dispatch(TimelineAction.HideGhostEvent(data.groupId))
        dialog.dismiss()
    }
}
