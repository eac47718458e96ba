/*
 * Shows a bottom sheet for a ghost event entry from the timeline. show inflates the sheet and
 * hands the entry to bindEvent, which copies it into a GroupDetails value. bindDetails then fills
 * the title and the date line and wires the two buttons. Each button first calls its callback (a
 * route for goTo or an action for dispatch) and then dismisses the sheet.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.setClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.time.LocalDate
import java.time.ZonedDateTime

internal object GroupEventSheet {

    /**
     * Holds plain values taken from the entry so the binding code does not read the entry itself;
     * time carries the entry's subtitle.
     */
    private data class GroupDetails(
        val groupId: String,
        val title: String,
        val startAt: ZonedDateTime,
        val time: String
    )

    fun show(context: Context, goTo: (CalendarSyncRoute) -> Unit, dispatch: (TimelineAction) -> Unit, event: TimelineEntry.GhostEventEntry) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.sheet_ghost_event)
        bindEvent(dialog, context, goTo, dispatch, event)
        dialog.show()
    }

    private fun bindEvent(sheet: BottomSheetDialog, context: Context, goTo: (CalendarSyncRoute) -> Unit, dispatch: (TimelineAction) -> Unit, event: TimelineEntry.GhostEventEntry) {
        val data = GroupDetails(
            event.groupId,
            event.title.toString(),
            event.startAt,
            event.subtitle
        )

        bindDetails(sheet, context, data, goTo, dispatch)
    }

    private fun bindDetails(dialog: BottomSheetDialog, context: Context, data: GroupDetails, goTo: (CalendarSyncRoute) -> Unit, dispatch: (TimelineAction) -> Unit) {
        // Read once from the system clock and zone, then compared with the event's date.
        val today = LocalDate.now()

        // findViewById can return null, so a layout without this view leaves the title unset
        // rather than crashing.
        dialog.findViewById<TextView>(R.id.item_title)?.text = data.title

        dialog.findViewById<TextView>(R.id.item_extra_meta)?.let {
            // toLocalDate keeps startAt's own zone. The check therefore compares the calendar day
            // in the event's zone with today in the system zone.
            val date = if (today == data.startAt.toLocalDate()) {
                context.getString(R.string.today_text)
            } else {
                DateFormatter.getInstance().formatMonthDay(data.startAt)
            }

            // For example, the today string and a time of 10:00 give "<today> • 10:00".
            it.text = String.format("%s • %s", date, data.time)
        }

        dialog.setClickListener(R.id.action_open_upcoming_tasks) { view -> openGhostEvents(goTo, dialog, view) }

        // Although the id reads "show more details", this button dispatches HideGhostEvent for the
        // group id.
        dialog.setClickListener(R.id.action_show_more_details) { view -> dispatchGroupSelect(dispatch, data, dialog, view) }
    }

    private fun openGhostEvents(goTo: (CalendarSyncRoute) -> Unit, sheet: BottomSheetDialog, view: View) {
        goTo.invoke(CalendarSyncRoute("ghost_events"))
        // Dismissal comes after navigation, so the route has already been handed to goTo when the
        // sheet closes.
        sheet.dismiss()
    }

    private fun dispatchGroupSelect(dispatch: (TimelineAction) -> Unit, data: GroupDetails, sheet: BottomSheetDialog, view: View) {
        dispatch.invoke(TimelineAction.HideGhostEvent(data.groupId))
        // The action is dispatched before the sheet is dismissed.
        sheet.dismiss()
    }
}
