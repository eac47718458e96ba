/*
 * Builds the bottom sheet for one calendar event, showing its title, day, time and calendar name,
 * with buttons to create a task, mark it done or cancel it, and a link to open the event in the
 * calendar. Both entry points copy their source into SheetEventData and pass it to bindSheet,
 * which wires the buttons to a SheetAction callback. createSheet's callback writes the status
 * through CalendarEventUseCase itself and returns the sheet without showing it. show's callback
 * hands a TimelineActionEvent to the caller's dispatch and shows the sheet at once.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import app.calendar.CalendarEventInstance
import calendarformat.getTimeText
import calendarformat.isActionable
import calendarformat.title
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import analytics.Analytics
import analytics.AnalyticsEvents
import notes.NoteType
import com.obnelor.reflog.features.calendar.sync.CalendarEventUseCase
import com.obnelor.reflog.features.timeline.TimelineEntry.EventInstanceEntry as TimelineEventItem
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction.CreateTaskFromEvent as TimelineActionEvent
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.openCalendarEventDetails
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.BottomSheetViews
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notes.TaskActions
import app.ui.setVisible
import java.time.LocalDate
import java.time.ZonedDateTime

object CalendarEventSheet {

    /**
     * Holds the fields bindSheet needs, so a CalendarEventInstance and a TimelineEventItem bind
     * through the same code. allDay is filled with the canUpdate flag and controls whether the
     * three action buttons are visible.
     */
    private class SheetEventData(
        val id: Long,
        val title: String,
        val startAt: ZonedDateTime,
        val beginSeconds: Long,
        val time: String,
        val calendarName: String,
        val allDay: Boolean)

    private enum class SheetAction {
        MARK_AS_DONE,
        MARK_AS_CANCELLED,
        CREATE_TASK
    }

    fun createSheet(
        context: Context,
        instance: CalendarEventInstance,
        timelineDate: LocalDate,
        useCase: CalendarEventUseCase
    ): BottomSheetDialog {
        val time = instance.getTimeText(context, DateFormatter.getInstance(), timelineDate)
        // Actions are offered only for today's timeline and an actionable instance. The same
        // instance opened from another date gets hidden buttons.
        val canUpdate = timelineDate == LocalDate.now() && instance.isActionable()
        val data = SheetEventData(
            instance.id,
            instance.title(context),
            instance.start,
            instance.actualStartAt,
            time,
            instance.calendarName,
            canUpdate
        )

        // The sheet is captured in the callback so the action can dismiss it, but the caller still
        // has to show it.
        val sheet = BottomSheetFactory.createBottomSheet(context, R.layout.bottom_sheet_timeline_calendar_event)
        bindSheet(sheet, context, data) { action ->
            launchSheetAction(useCase, instance, timelineDate, sheet, action)
        }
        return sheet
    }

    private fun launchSheetAction(
        repository: CalendarEventUseCase,
        event: CalendarEventInstance,
        timelineDate: LocalDate,
        sheet: BottomSheetDialog,
        action: SheetAction
    ) {
        // This runs in GlobalScope on the main dispatcher, so the work is not tied to the sheet's
        // lifetime. Each branch stores the new status for timelineDate before syncStatus is called
        // for the event.
        GlobalScope.launch(Dispatchers.Main) {
            when (action) {
                SheetAction.CREATE_TASK -> {
                    repository.createTask(event, timelineDate, TaskActions.createTask())
                    repository.syncTask(event, true)
                }
                SheetAction.MARK_AS_DONE -> {
                    repository.createTask(event, timelineDate, TaskActions.markDone())
                    repository.syncTask(event, true)
                }
                SheetAction.MARK_AS_CANCELLED -> {
                    repository.createTask(event, timelineDate, TaskActions.markCancelled())
                    repository.syncTask(event, true)
                }
            }.exhaustive
            // Analytics, the note change notification and dismissal come only after the status
            // work in the branch has run.
            Analytics.log(AnalyticsEvents.createItem(NoteType.TASK, "calendar_event", 0, false, false, false))
            ResultBus.postUpdateTimeline()
            sheet.dismiss()
        }
    }

    fun show(
        context: Context,
        dispatch: (TimelineActionEvent) -> Unit,
        event: TimelineEventItem
    ) {
        val sheet = BottomSheetFactory.createBottomSheet(context, R.layout.bottom_sheet_timeline_calendar_event)
        bindCalendarEvent(sheet, context, dispatch, event)
        sheet.show()
    }

    private fun bindSheet(
        sheet: BottomSheetDialog,
        context: Context,
        data: SheetEventData,
        callback: (SheetAction) -> Unit
    ) {

        val date = LocalDate.now()

        // Each view is looked up with a safe call, so a layout without that id is skipped instead
        // of failing.
        sheet.findViewById<TextView>(R.id.title_view)?.let { view ->
            view.text = data.title
        }

        // The day part is the today string when the event starts on the current date, and
        // otherwise the month-day form of startAt. It is joined to the time text with a bullet, as
        // in day • time.
        sheet.findViewById<TextView>(R.id.time_view)?.let { view ->
            val day = if (date == data.startAt.toLocalDate())
                context.getString(R.string.today)
            else
                DateFormatter.getInstance().formatMonthDay(data.startAt)

            view.text = String.format("%s \u2022 %s", day, data.time)
        }

        sheet.findViewById<TextView>(R.id.calendar_view)?.let { view ->
            view.text = data.calendarName
        }

        // All three action buttons use the allDay flag for visibility, and each click maps to one
        // SheetAction.
        sheet.findViewById<View>(R.id.create_task)?.let {
            setVisible(it, data.allDay)
            it.setOnClickListener { v -> onCreateTaskClicked(callback, v) }
        }

        sheet.findViewById<View>(R.id.mark_done)?.let {
            setVisible(it, data.allDay)
            it.setOnClickListener { v -> onMarkDoneClicked(callback, v) }
        }

        sheet.findViewById<View>(R.id.mark_cancelled)?.let {
            setVisible(it, data.allDay)
            it.setOnClickListener { v -> onMarkCancelledClicked(callback, v) }
        }

        BottomSheetViews.setOnClick(sheet, R.id.open_calendar) {
            openEventDetails(context, data, sheet, it)
        }
    }

    private fun openEventDetails(context: Context, data: SheetEventData, sheet: BottomSheetDialog, v: View?) {
        // beginSeconds is converted to milliseconds for the details call, so 90 s becomes 90000
        // ms. The sheet closes afterwards.
        context.openCalendarEventDetails(data.id, data.beginSeconds * 1000)
        sheet.dismiss()
    }

    private fun bindCalendarEvent(
        sheet: BottomSheetDialog,
        context: Context,
        dispatch: (TimelineActionEvent) -> Unit,
        item: TimelineEventItem
    ) {
        // This is the same rule as in createSheet, but it uses the item's own date instead of a
        // separate timeline date.
        val canUpdate = item.timelineDate == LocalDate.now() && item.supportsActions

        val data = SheetEventData(
            item.itemId,
            item.title,
            item.startAt,
            item.actualStartAt,
            item.metadata,
            item.calendarName,
            canUpdate
        )

        bindSheet(sheet, context, data) { action ->
            dispatchAction(dispatch, item, sheet, action)
        }
    }

    private fun onMarkCancelledClicked(callback: (SheetAction) -> Unit, view: View) {
        callback.invoke(SheetAction.MARK_AS_CANCELLED)
    }

    private fun onMarkDoneClicked(callback: (SheetAction) -> Unit, view: View) {
        callback.invoke(SheetAction.MARK_AS_DONE)
    }

    private fun onCreateTaskClicked(callback: (SheetAction) -> Unit, view: View) {
        callback.invoke(SheetAction.CREATE_TASK)
    }

    private fun dispatchAction(
        dispatch: (TimelineActionEvent) -> Unit,
        item: TimelineEventItem,
        sheet: BottomSheetDialog,
        action: SheetAction
    ) {
        // Each SheetAction maps to the matching TaskActions value, and the status change is left
        // to whatever handles dispatch. Using the when as an expression through .exhaustive
        // requires a branch for every SheetAction.
        when (action) {
            SheetAction.CREATE_TASK -> dispatch.invoke(TimelineActionEvent(item, TaskActions.createTask()))
            SheetAction.MARK_AS_DONE -> dispatch.invoke(TimelineActionEvent(item, TaskActions.markDone()))
            SheetAction.MARK_AS_CANCELLED -> dispatch.invoke(TimelineActionEvent(item, TaskActions.markCancelled()))
        }.exhaustive
        // Closes the sheet once dispatch returns.
        sheet.dismiss()
    }
}
