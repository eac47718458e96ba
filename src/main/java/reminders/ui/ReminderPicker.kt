/*
 * Shows a sheet of reminder choices for a base time and passes the chosen reminder to onSelected.
 * showReminderPicker is the entry point. showSuggestions builds preset alarms, keeps only those
 * that land after now, and adds entries that open a relative-offset dialog or a date picker
 * followed by a time picker. Preset and dialog picks become a Reminder with a formatted pattern
 * and a computed time. Date/time picks become an absolute timestamp, and a past choice shows a
 * snackbar instead of emitting anything.
 */
package reminders.ui

import app.alarm.Alarm
import app.relative.RelativeRelation as AlarmAnchor
import app.alarm.AlarmCalculator
import app.alarm.AlarmFormatter
import app.relative.SingleRelativeReminder as Reminder
import android.content.Context
import app.reminder.ReminderType
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.reminders.ReminderMapper
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.routes.RouterPath
import formatting.ReminderTextFormatter
import menu.ActionSheet
import menu.MenuItem2
import pickers.DatePickers
import pickers.TimePickers
import reminder.picker.ReminderTimeDialog
import time.util.DateUtils
import java.time.LocalDate
import java.time.ZonedDateTime

class ReminderPicker(
    private val fragment: BaseRouteFragment,
    private val freemiumMessageHelper: TrialQuotaController,
    private val onSelected: (Reminder) -> Unit
) {
    /**
     * requireContext throws if the fragment is not attached, so the picker must be built while it
     * is.
     */
    private val context: Context = fragment.requireContext()

    private fun emitReminder(alarm: Alarm, baseTime: ZonedDateTime, id: String) {
        // The computed time comes from applying the alarm to baseTime, not to the current time.
        val reminder = Reminder(id, AlarmFormatter.format(alarm), AlarmCalculator.calculate(alarm, baseTime))
        onSelected(reminder)
    }

    private fun showDatePicker(startTime: ZonedDateTime, id: String) {
        DatePickers.showDatePicker(fragment, startTime.toLocalDate(), LocalDate.now()) { selectedDate ->
            applyDateAndPickTime(startTime, id, selectedDate)
        }
    }

    private fun applyDateAndPickTime(startTime: ZonedDateTime, id: String, selectedDate: LocalDate) {
        // This keeps startTime's clock time and zone and swaps only the date, so 14:30 on 3 May
        // with 10 May picked becomes 14:30 on 10 May.
        val newDate = startTime.withYear(selectedDate.year)
            .withMonth(selectedDate.monthValue)
            .withDayOfMonth(selectedDate.dayOfMonth)

        // Only the date is compared here, so today still passes; the exact time is checked after
        // the time picker.
        if (newDate.toLocalDate() < LocalDate.now()) {
            showPastTimeError()
            return
        }

        val time = newDate.toLocalTime()

        TimePickers.showTimePicker(fragment, time) { hour, minute ->
            applyTimeAndSelect(newDate, id, hour, minute)
        }
    }

    private fun applyTimeAndSelect(newDate: ZonedDateTime, id: String, hour: Int, minute: Int) {
        // Seconds are zeroed, but withSecond leaves nanoseconds as they were.
        val finalTime = newDate.withHour(hour)
            .withMinute(minute)
            .withSecond(0)

        // Picking 09:00 today at 10:15 ends here with the error, and no reminder is emitted.
        if (finalTime < ZonedDateTime.now()) {
            showPastTimeError()
        } else {
            val reminder = Reminder(id, absTimestamp = finalTime)
            onSelected(reminder)
        }
    }

    fun showReminderPicker(baseTime: ZonedDateTime, reminder: Reminder? = null, option: ReminderType = ReminderType.ABS_DAY) {
        showSuggestions(baseTime, ReminderMapper.getReminderId(reminder), reminder, option)
    }

    private fun showPastTimeError() {
        fragment.view?.showSnackbar(R.string.reminder_time_in_past, 0)
    }

    private fun showRelativeOptions(relative: Boolean, reminder: Reminder?, baseTime: ZonedDateTime, id: String) {
        // The dialog reports minutes, and Alarm offsets here are seconds, so 15 minutes becomes
        // 900.
        ReminderTimeDialog(context, { picked -> emitSuggestedReminder(baseTime, id, Alarm(picked.relation, (picked.minutes * 60).toInt())) })
            .show((reminder?.let { Alarm.parse(it.pattern) })?.toRelativeReminder(), relative)
    }

    private fun emitSuggestedReminder(baseTime: ZonedDateTime, id: String, alarm: Alarm) {
        emitReminder(alarm, baseTime, id)
    }

    private fun showSuggestions(baseTime: ZonedDateTime, id: String, reminder: Reminder?, option: ReminderType) {
        val now = ZonedDateTime.now()
        // If an hour ahead already falls on another day, suggest a minute ahead instead.
        var startTime = if (DateUtils.daysBetween(now.plusHours(1).toLocalDate(), now.toLocalDate()) != 0L) {
            now.plusMinutes(1)
        } else {
            now.plusHours(1)
        }

        // The start is never earlier than baseTime.
        startTime = maxOf(startTime, baseTime)

        // CUSTOM skips the sheet and goes straight to the date picker.
        if (option == ReminderType.CUSTOM) {
            showDatePicker(startTime, id)
            return
        }

        val options = ArrayList<Alarm>()
        // These checks add up, so a type at or above RELATIVE's level gets the before-offsets, and
        // one at or above ABS_DAY's level also gets the day times.
        if (option.level >= ReminderType.RELATIVE.level) {
            options.addAll(listOf(
                Alarm(AlarmAnchor.BEFORE, 0 * 60),
                Alarm(AlarmAnchor.BEFORE, 5 * 60),
                Alarm(AlarmAnchor.BEFORE, 10 * 60),
                Alarm(AlarmAnchor.BEFORE, 15 * 60),
                Alarm(AlarmAnchor.BEFORE, 60 * 60)
            ))
        }

        if (option.level >= ReminderType.ABS_DAY.level) {
            // Offsets are seconds of the day: 9 * 3600 is 09:00.
            options.addAll(listOf(
                Alarm(AlarmAnchor.ON_THE_DAY, 9 * 3600),
                Alarm(AlarmAnchor.ON_THE_DAY, 13 * 3600),
                Alarm(AlarmAnchor.ON_THE_DAY, 16 * 3600)
            ))
        }

        // Presets whose computed time is not after now are dropped, for example 09:00 on a base
        // day whose morning has already passed.
        val validOptions = options.filter { alarm -> AlarmCalculator.calculate(alarm, baseTime) > now }

        val items = validOptions.map { alarm ->
            val text = ReminderTextFormatter.format(alarm, context, baseTime, true)
            MenuItem2(text) { emitReminderOption(alarm, baseTime, id) }
        }

        val actionItems = items.toMutableList()

        // This entry opens the relative dialog, and its relative flag comes from the type's level.
        if (option.level >= ReminderType.ABS_DAY.level) {
            actionItems.add(MenuItem2(
                context.getString(R.string.reminder_custom_label),
                R.drawable.ic_clock,
                { showSuggestionOptions(option, reminder, baseTime, id) }
            ))
        }

        // Every non-CUSTOM sheet ends with the date-and-time entry.
        actionItems.add(MenuItem2(
            context.getString(R.string.reminder_pick_date_time),
            R.drawable.ic_calendar_black_24dp,
            { showDatePickerFor(startTime, id) }
        ))

        // Only RouterPath values from the sheet are forwarded; anything else is ignored.
        ActionSheet(context, { path -> (path as? RouterPath)?.let { forwardReminder(it) } })
            .show(actionItems, freemiumMessageHelper)
    }

    private fun emitReminderOption(alarm: Alarm, baseTime: ZonedDateTime, id: String) {
        emitReminder(alarm, baseTime, id)
    }

    private fun showSuggestionOptions(option: ReminderType, reminder: Reminder?, baseTime: ZonedDateTime, id: String) {
        showRelativeOptions(option.level >= ReminderType.RELATIVE.level, reminder, baseTime, id)
    }

    private fun showDatePickerFor(startTime: ZonedDateTime, id: String) {
        showDatePicker(startTime, id)
    }

    private fun forwardReminder(path: RouterPath) {
        // If the fragment has no path, nothing is pushed.
        fragment.path?.pushPathToRouter(path)
    }
}
