/*
 * Shows a bottom sheet where the user can push a reminder back by a fixed number of minutes or,
 * when the reminder belongs to a note with a due time, move that note to a suggested or
 * hand-picked date and time. loadAndShowSheet loads the note on the main dispatcher and computes
 * the today and tomorrow suggestion lists before it builds the sheet. Snooze chips lead into
 * snoozeMinutes and then scheduleAt, while reschedule chips lead into snoozeTo. Builder reads
 * every input from a Bundle into SnoozerInput. callFinish gets true when the user cancels the
 * sheet, and false after a snooze or a successful reschedule.
 */
package com.obnelor.reflog.features.reminders.snooze

import app.alarm.ReminderManager as ReminderAlarms
import analytics.AnalyticsEvents
import analytics.logEvent
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.sync.SingleShotSyncWorker
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.shared.NoteDateTimeUpdater as NoteRescheduler
import com.obnelor.reflog.features.settings.notifications.formatDuration
import com.obnelor.reflog.features.suggestions.TimeSuggestionProvider as SuggestionSource
import com.obnelor.reflog.features.suggestions.TimeSuggestionProvider as TimeSuggestionSource
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.showToast
import com.obnelor.reflog.widgets.SheetFactory as BottomSheetFactory
import com.obnelor.reflog.widgets.FlexView
import com.obnelor.reflog.widgets.resizeDrawables
import com.obnelor.reflog.widgets.setViewVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import datetime.asLocalTime
import datetime.roundedUp
import time.util.DateUtils.toZonedDateTime
import app.ui.UiText as ImageResource
import app.ui.dpToPx
import app.ui.toUiText as imageResource
import app.ui.TextResources.nullIfEmpty
import app.ui.toCharSequence as resolve
import app.ui.shake
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.tasks.Note2 as Note
import app.notification.CancelNotificationItem as NotificationItem
import pickers.DateTimePickerDialog as DateTimePicker
import reminder.ReminderActionType as ReminderKind
import com.obnelor.reflog.data.db.repository.NoteRepository

/**
 * One instance serves one sheet: the values copied from input never change, while customDate,
 * customTime and sheet change as the user interacts.
 */
class SnoozeSheet(
    private val context: Context,
    private val input: SnoozerInput,
    private val callFinish: (Boolean) -> Unit
) {
    private val reminderId = input.reminderId
    private val reminderKey = input.reminderKey
    private val entityId = input.entityId
    private val entityType = input.entityType

    /**
     * Lazy, so the note repository is only fetched when a note is loaded or rescheduled; plain
     * minute snoozes never touch it.
     */
    private val repositoryLazy = lazy { NoteRepositoryImpl.getInstance() }
    private val suggester: SuggestionSource = TimeSuggestionSource(true)
    private val formatter = DateFormatter.getInstance()
    /**
     * 24 dp converted to pixels once and used as the drawable gap for both section titles.
     */
    private val gapPx = dpToPx(context, 24)
    private val inflater = LayoutInflater.from(context)

    /**
     * Both stay null until the DateTimePicker callback sets them together, and the custom
     * reschedule button refuses to act while either is null.
     */
    private var customDate: LocalDate? = null
    private var customTime: LocalTime? = null

    /**
     * Holds the dialog only while it is showing; it is cleared on cancel, on dismiss and in
     * dismissSheet.
     */
    private var sheet: BottomSheetDialog? = null

    /**
     * When hasTarget is false this returns without showing anything and without calling
     * callFinish.
     */
    fun loadAndShowSheet() {
        if (!hasTarget()) return
        GlobalScope.launch(Dispatchers.Main) {
            // A note is loaded only when entityId is non-null and the type is note. Every other
            // case passes null, which makes both slot lists empty and hides the reschedule
            // section.
            val note = if (entityType == "note" && entityId != null) {
                repository().fetchNote(entityId)
            } else {
                null
            }
            val today = computeTodaySlots(note)
            val tomorrow = computeTomorrowSlots(note)
            // The suspend calls above may finish after the host Activity has started finishing,
            // and in that case no sheet is built for it.
            if (context is Activity && context.isFinishing) {
                return@launch
            }
            showSheet(note, today, tomorrow)
        }
    }

    private fun repository(): NoteRepository = repositoryLazy.value

    fun hasTarget(): Boolean = reminderId != null && reminderKey != null

    /**
     * Stricter than the check in loadAndShowSheet, because entityId must also pass nullIfEmpty.
     */
    private fun isNoteEntity(): Boolean = entityId?.let { nullIfEmpty(it) } != null && entityType == "note"

    /**
     * Chips and sections are filled in before the listeners are attached, and sheet is stored
     * before the dialog is shown.
     */
    private fun showSheet(note: Note?, todayTimes: List<ZonedDateTime>, tomorrowTimes: List<ZonedDateTime>) {
        val bottomSheet = BottomSheetFactory.create(context, R.layout.snooze_sheet)
        setupSnoozeOptions(bottomSheet)
        setupRescheduleOptions(bottomSheet, note, todayTimes, tomorrowTimes)
        // Cancelling with back or a tap outside reports true. The option handlers close the sheet
        // with dismiss, which does not fire this listener.
        bottomSheet.setOnCancelListener {
            sheet = null
            callFinish(true)
        }
        bottomSheet.setOnDismissListener { sheet = null }
        sheet = bottomSheet
        bottomSheet.show()
    }

    // First free slot today that is at least four hours away and not after the end of the day.
    private suspend fun computeTodaySlots(note: Note?): List<ZonedDateTime> {
        if (!isNoteEntity() || note == null) return emptyList()
        if (note.timestamp?.time == null) return emptyList()

        val today = LocalDate.now()
        val now = LocalTime.now()
        val slots = HashSet<ZonedDateTime>()
        val dayEnd = asLocalTime(suggester.getDayEndMinute())
        val freeTimes = suggester.suggestFreeTimesFrom(today, null)

        // plusHours wraps around midnight. At 21:30, later is 01:30, which is before now, so start
        // becomes LocalTime.MAX and the filter below rejects every earlier free time, giving an
        // empty list.
        val later = now.plusHours(4)
        val start = if (later < now) LocalTime.MAX else later
        // A free time is kept only if it is after now, not before start and not after dayEnd. For
        // example, at 10:00 with dayEnd 22:00, free times 12:00 and 15:00 give 15:00, because
        // 12:00 is before 14:00.
        val slot = freeTimes.firstOrNull { time ->
            !(time <= now || time < start || time > dayEnd)
        }
        if (slot != null) slots.add(toZonedDateTime(today, slot))
        return slots.toList().sorted()
    }

    // Free morning and afternoon slots tomorrow, plus the note's own time if it is still open.
    private suspend fun computeTomorrowSlots(note: Note?): List<ZonedDateTime> {
        if (!isNoteEntity() || note == null) return emptyList()
        if (note.timestamp?.time == null) return emptyList()

        val noteTime = note.timestamp?.time ?: return emptyList()
        val slots = HashSet<ZonedDateTime>()
        val tomorrow = LocalDate.now().plusDays(1)
        val dayEnd = asLocalTime(suggester.getDayEndMinute())
        val freeTimes = suggester.suggestFreeTimesFrom(tomorrow, null)
        val morning = LocalTime.of(8, 0)
        val afternoon = LocalTime.of(14, 0)

        // Each lookup takes the first free time from its threshold up to, but not including,
        // dayEnd. If the first free time at or after 08:00 is already past 14:00, both lookups
        // return the same time and the HashSet keeps it once.
        freeTimes.firstOrNull { it >= morning && it < dayEnd }?.let { slots.add(toZonedDateTime(tomorrow, it)) }
        freeTimes.firstOrNull { it >= afternoon && it < dayEnd }?.let { slots.add(toZonedDateTime(tomorrow, it)) }

        // The note's own time is added for tomorrow only when suggestNextSlot returns false, and
        // the HashSet drops it if it matches a free time found above.
        val snapped = suggester.suggestFreeTimes(tomorrow, noteTime)
        if (!snapped) slots.add(toZonedDateTime(tomorrow, noteTime))

        // Sorting puts the chips in time order.
        return slots.toList().sorted()
    }

    private fun setupSnoozeOptions(bottomSheet: BottomSheetDialog) {
        bottomSheet.findViewById<TextView>(R.id.snooze_title)?.let {
            resizeDrawables(it, gapPx)
        }

        // Stores the chosen minutes under latest_snooze_duration before snoozing, then closes the
        // sheet with dismiss so the cancel listener does not report true.
        val onSnooze: (Int) -> Unit = { minutes ->
            SettingsPreferences.getInstance().putInt("latest_snooze_duration", minutes)
            snoozeMinutes(minutes)
            bottomSheet.dismiss()
        }
        bottomSheet.findViewById<FlexView>(R.id.snooze_options)?.let { chipsView ->
            addSnoozeChip(chipsView, 10, onSnooze)
            addSnoozeChip(chipsView, 30, onSnooze)
            addSnoozeChip(chipsView, 60, onSnooze)
            addSnoozeChip(chipsView, 4 * 60, onSnooze)
            // The one-day chip appears only for repeating reminders; all other reminders get 10,
            // 30, 60 and 240 minutes.
            if (entityType == "repeating_reminder") {
                addSnoozeChip(chipsView, 24 * 60, onSnooze)
            }
        }
    }

    private fun setupRescheduleOptions(
        bottomSheet: BottomSheetDialog,
        note: Note?,
        todayTimes: List<ZonedDateTime>,
        tomorrowTimes: List<ZonedDateTime>
    ) {
        // These are the same conditions the slot computations check, so when this test fails both
        // lists are already empty and the whole reschedule section is hidden below.
        if (isNoteEntity() && note != null && note.timestamp?.time != null) {
            bottomSheet.findViewById<TextView>(R.id.reschedule_title)?.let {
                resizeDrawables(it, gapPx)
            }

            setViewVisible(bottomSheet, R.id.reschedule_title, true)
            // Each suggestion row is shown only when its list has entries, while the custom row is
            // always offered for a qualifying note.
            setViewVisible(bottomSheet, R.id.reschedule_today, todayTimes.isNotEmpty())
            setViewVisible(bottomSheet, R.id.reschedule_tomorrow, tomorrowTimes.isNotEmpty())
            setViewVisible(bottomSheet, R.id.reschedule_custom_title, true)
            setViewVisible(bottomSheet, R.id.reschedule_custom_options, true)

            // The two handlers differ only in the analytics source string passed to snoozeTo.
            val onTodayPicked: (LocalDate, LocalTime) -> Unit = { date, time ->
                snoozeTo(date, time, "Suggestions (Today)")
                bottomSheet.dismiss()
            }
            val onTomorrowPicked: (LocalDate, LocalTime) -> Unit = { date, time ->
                snoozeTo(date, time, "Suggestions (Tomorrow)")
                bottomSheet.dismiss()
            }

            if (todayTimes.isNotEmpty()) {
                bottomSheet.findViewById<FlexView>(R.id.reschedule_today)?.let { flex ->
                    addSectionHeader(flex, imageResource(R.string.suggestions_today))
                    todayTimes.forEach { dateTime ->
                        addTimeChip(flex, dateTime.toLocalDate(), dateTime.toLocalTime(), onTodayPicked)
                    }
                }
            }

            if (tomorrowTimes.isNotEmpty()) {
                bottomSheet.findViewById<FlexView>(R.id.reschedule_tomorrow)?.let { flex ->
                    addSectionHeader(flex, imageResource(R.string.suggestions_tomorrow))
                    tomorrowTimes.forEach { dateTime ->
                        addTimeChip(flex, dateTime.toLocalDate(), dateTime.toLocalTime(), onTomorrowPicked)
                    }
                }
            }

            // Wires the custom row only in the note branch; the early return keeps the hiding
            // steps below from running.
            setupCustomDate(bottomSheet)
            return
        }

        setViewVisible(bottomSheet, R.id.reschedule_title, false)
        setViewVisible(bottomSheet, R.id.reschedule_today, false)
        setViewVisible(bottomSheet, R.id.reschedule_tomorrow, false)
        setViewVisible(bottomSheet, R.id.reschedule_custom_title, false)
        setViewVisible(bottomSheet, R.id.reschedule_custom_options, false)
    }

    /**
     * The trigger is counted from the current zoned time. For example, 30 minutes at 09:10
     * triggers at 09:40.
     */
    private fun snoozeMinutes(minutes: Int) {
        if (reminderId == null || reminderKey == null) return
        val trigger = ZonedDateTime.now().plusMinutes(minutes.toLong())
        val text = context.getString(R.string.snoozed_for_message, context.formatDuration(minutes))
        AnalyticsEvents.reminderSnoozed(minutes).logEvent()
        scheduleAt(trigger, text)
    }

    /**
     * Returns at once unless entityType is note, and otherwise returns right after launching the
     * coroutine. The toast, update event, sync, notification cancel and callFinish(false) happen
     * only when NoteRescheduler returns a note.
     */
    private fun snoozeTo(date: LocalDate, time: LocalTime, source: String) {
        val noteId = entityId ?: return
        if (entityType != "note") return
        GlobalScope.launch(Dispatchers.Main) {
            val note = NoteRescheduler(repository()).updateNoteZonedTime(noteId, toZonedDateTime(date, time))
            if (note != null) {
                AnalyticsEvents.taskRescheduled(source).logEvent()
                val text = context.getString(
                    R.string.note_rescheduled_message,
                    formatter.formatRelativeDate(context, date) + ", " + formatter.formatTime(time)
                )
                context.showToast(text, 0, 1)
                NoteEvent.Updated(NoteScreen.OTHER, note).postNoteUpdate()
                ReflogApp.getInstance().refreshAppWidgets()
                SingleShotSyncWorker.enqueueWork(context)
                input.notificationItem?.let { NotificationHelper.cancelNotification(context, it) }
                callFinish(false)
            }
        }
    }

    /**
     * The alarm snooze, the toast and the notification cancel run right away on the calling
     * thread. Only the repository record and callFinish(false) run inside the coroutine, which is
     * launched without a dispatcher.
     */
    private fun scheduleAt(trigger: ZonedDateTime, text: String) {
        val id = reminderId ?: return
        val key = reminderKey ?: return
        ReminderAlarms.getInstance().scheduleSnooze(id, key, trigger)
        context.showToast(text, R.drawable.ic_snooze, 1)
        input.notificationItem?.let { NotificationHelper.cancelNotification(context, it) }
        GlobalScope.launch {
            // The snooze is recorded in the reminder repository only when the key is reminder_id.
            // Other keys still get the alarm snooze and callFinish.
            if (reminderKey == "reminder_id") {
                ReminderRepositoryImpl.getInstance().recordReminderAction(id, ReminderKind.SNOOZE)
            }
            callFinish(false)
        }
    }

    private fun addSnoozeChip(chipsView: FlexView, minutes: Int, onSnooze: (Int) -> Unit) {
        // Inflating with the FlexView as parent but attach set to false gives the chip its layout
        // params without adding it; addItem then adds it.
        val chip = inflater.inflate(R.layout.snooze_chip, chipsView, false) as TextView
        chip.text = context.formatDuration(minutes)
        chip.setOnClickListener { onSnooze(minutes) }
        chipsView.addChildView(chip)
    }

    private fun addTimeChip(
        flexView: FlexView,
        date: LocalDate,
        time: LocalTime,
        onTimePick: (LocalDate, LocalTime) -> Unit
    ) {
        val chip = inflater.inflate(R.layout.snooze_chip, flexView, false) as TextView
        chip.text = formatter.formatTime(time)
        chip.setOnClickListener { onTimePick(date, time) }
        flexView.addChildView(chip)
    }

    private fun addSectionHeader(flexView: FlexView, text: ImageResource) {
        val chip = inflater.inflate(R.layout.snooze_chip_header, flexView, false) as TextView
        chip.text = text.resolve(chip.context)
        flexView.addChildView(chip)
    }

    /**
     * The date and time views open the same picker. It is seeded with the current choice, or with
     * tomorrow and the rounded-up current time when nothing has been picked yet.
     */
    private fun setupCustomDate(bottomSheet: BottomSheetDialog) {
        val tomorrow = LocalDate.now().plusDays(1)
        val defaultTime = roundedUp(LocalTime.now())
        val day = bottomSheet.findViewById<TextView>(R.id.custom_date) ?: return
        val time = bottomSheet.findViewById<TextView>(R.id.custom_time) ?: return
        day.text = context.getString(R.string.select_date)
        time.text = context.getString(R.string.select_time)

        day.setOnClickListener {
            pickCustomDateTime(context, customDate ?: tomorrow, customTime ?: defaultTime, day, time)
        }
        time.setOnClickListener {
            pickCustomDateTime(context, customDate ?: tomorrow, customTime ?: defaultTime, day, time)
        }
        // Shakes the date view when no date is picked, or the time view when only the time is
        // missing. Otherwise it dismisses the sheet before calling snoozeTo, so the sheet is
        // closed whatever the reschedule result.
        bottomSheet.findViewById<View>(R.id.custom_reschedule_button)?.setOnClickListener {
            val date = customDate
            if (date == null) {
                day.shake()
                return@setOnClickListener
            }
            val minute = customTime
            if (minute == null) {
                time.shake()
                return@setOnClickListener
            }
            bottomSheet.dismiss()
            snoozeTo(date, minute, "custom")
        }
    }

    /**
     * today is passed to the picker together with the initial date and time. The callback updates
     * both labels and both stored values in one step.
     */
    private fun pickCustomDateTime(
        context: Context,
        date: LocalDate,
        time: LocalTime,
        dayView: TextView,
        timeView: TextView
    ) {
        val today = LocalDate.now()
        DateTimePicker.showDateTimePicker(context, "", today, date, time) { selectedDate, selectedTime ->
            dayView.text = formatter.formatRelativeDate(context, selectedDate)
            timeView.text = formatter.formatTime(selectedTime)
            customDate = selectedDate
            customTime = selectedTime
        }
    }

    /**
     * When no sheet is showing, this only clears the field.
     */
    fun dismissSheet() {
        sheet?.dismiss()
        sheet = null
    }

    /**
     * A null bundle yields null in every field, so hasTarget is false and loadAndShowSheet shows
     * nothing.
     */
    class Builder(private val context: Context, private val bundle: Bundle?) {
        fun build(callFinish: (Boolean) -> Unit): SnoozeSheet {
            // getString falls back to an empty string, and each value then goes through
            // nullIfEmpty.
            val reminderId = bundle?.getString("snooze_reminder_id", "")?.let { nullIfEmpty(it) }
            val reminderKey = bundle?.getString("snooze_reminder_key", "")?.let { nullIfEmpty(it) }
            // The triple read by NotificationHelper is repacked into a NotificationItem, with its
            // first element converted by toInt.
            val notificationItem = bundle?.let { NotificationHelper.parseExtras(it) }?.let { item ->
                NotificationItem(item.first.toInt(), item.second, item.third)
            }
            val entityId = bundle?.getString("snooze_entity_id", "")?.let { nullIfEmpty(it) }
            val entityType = bundle?.getString("snooze_entity_type", "")?.let { nullIfEmpty(it) }

            return SnoozeSheet(
                context,
                SnoozerInput(
                    reminderId = reminderId,
                    reminderKey = reminderKey,
                    entityId = entityId,
                    entityType = entityType,
                    notificationItem = notificationItem
                ),
                callFinish
            )
        }
    }

    /**
     * Minute snoozes need reminderId and reminderKey, and rescheduling needs entityId with
     * entityType equal to note.
     */
    data class SnoozerInput(
        val reminderId: String?,
        val reminderKey: String?,
        val entityId: String?,
        val entityType: String?,
        val notificationItem: NotificationItem?
    )
}
