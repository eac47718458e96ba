/*
 * Maps reminders to task events, and applies add and remove events to a reminder map keyed by
 * tempId. Pattern-based reminders are resolved against the task's due timestamp.
 * createOrUpdateTask then either copies the current event or makes a new TASK event. applyAction
 * returns a new map and leaves side effects (snackbar, notification dismissal, analytics) to the
 * callbacks it is given.
 */
package com.obnelor.reflog.features.note.reminders

import app.alarm.Alarm
import app.relative.RelativeRelation as AlarmAnchor
import app.alarm.AlarmCalculator
import app.alarm.AlarmFormatter
import app.relative.SingleRelativeReminder as Reminder2
import app.relative.resolveTime
import app.relative.sameTiming
import app.relative.RelativePatternParser
import app.logging.Event as AnalyticsEvent
import analytics.AnalyticsEvents
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.newId
import due.DueTimestamp
import app.events.UiEffect
import java.time.ZonedDateTime
import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import notes.NoteType as ItemType
import text.nullIfBlank
import app.ui.fromResId
import dates.timeBetween

object ReminderMapper {

    /**
     * Keeps the other fields of an existing event and moves only its time and pattern metadata;
     * with no current event, a fresh TASK event is created.
     */
    private fun createOrUpdateTask(current: SingleReminder2?, time: ZonedDateTime, metadata: String?): SingleReminder2? {
        current?.let {
            return it.copy(timestamp = time, relativeTime = metadata)
        }

        return SingleReminder2.create(time, EventType.TASK, metadata)
    }

    fun buildTaskFromReminder(reminder: Alarm, taskTimestamp: DueTimestamp): SingleReminder2? {
        val time = AlarmCalculator.timeFor(reminder, taskTimestamp.zonedDateTime)
        return createOrUpdateTask(null, time, AlarmFormatter.format(reminder))
    }

    fun buildTaskForReminder(reminder: Reminder2, current: SingleReminder2?, taskTimestamp: DueTimestamp?): SingleReminder2? {
        // With neither a due timestamp nor a pattern the reminder is absolute, so its stored
        // absTimestamp is used unchanged.
        if (taskTimestamp == null && reminder.pattern == null) {
            return createOrUpdateTask(current, reminder.absTimestamp, null)
        }

        val alarm = Alarm.parse(reminder.pattern)

        // An on-the-day pattern needs the due date and a before pattern needs the due time, or no
        // event is built; other anchors fall through.
        when (alarm?.anchor) {
            AlarmAnchor.ON_THE_DAY -> {
                if (taskTimestamp?.dateValue == null) {
                    return null
                }
            }
            AlarmAnchor.BEFORE -> {
                if (taskTimestamp?.time == null) {
                    return null
                }
            }
            else -> {
            }
        }

        // Without a zoned due time no event is built; for example, a pattern with no due timestamp
        // returns null.
        taskTimestamp?.zonedDateTime?.let {
            return createOrUpdateTask(current, reminder.resolveTime(it), reminder.pattern)
        }

        return null
    }

    /**
     * Gives every reminder a fresh id, used both as its map key and as its tempId, which is the
     * key applyAction adds and removes by.
     */
    fun withNewIds(reminders: Map<String, Reminder2>): Map<String, Reminder2> {
        return reminders.values.map {
            val id = newId()
            id to it.copy(tempId = id)
        }.toMap()
    }

    fun createDefaultReminder(type: ItemType, timestamp: DueTimestamp?): Reminder2? {
        // Only tasks with a due timestamp get a default; a missing or blank preference, or a
        // pattern that does not resolve, yields null.
        if (timestamp == null || type != ItemType.TASK) {
            return null
        }

        val prefs = SettingsPreferences.getInstance()

        val defaultRem = prefs.getDefaultReminder() ?: return null

        defaultRem.nullIfBlank()?.let { source ->
            val time = RelativePatternParser.resolveIfApplicable(source, timestamp)
            time?.let {
                return Reminder2(newId(), source, it, true)
            }
        }

        return null
    }

    fun applyAction(reminders: Map<String, Reminder2>, action: ReminderEvent, timestamp: DueTimestamp?,
                    dispatchEvent: (UiEffect) -> Unit,
                    dismissNotification: (String) -> Unit,
                    trackEvent: (AnalyticsEvent) -> Unit): Map<String, Reminder2> {
        return when (action) {
            is ReminderEvent.Update -> {
                val reminder = action.reminder
                // A reminder timed the same as any stored one is refused with a snackbar, and the
                // map comes back unchanged.
                val same = reminders.values.find {
                    sameTiming(it, reminder)
                }

                if (same != null) {
                    dispatchEvent(UiEffect.ShowSnackbar(fromResId(R.string.task_reminder_already_added)))
                    reminders
                } else {
                    dismissNotification.invoke(reminder.tempId)
                    // Adding under an existing tempId replaces that reminder; the notification for
                    // that id is dismissed just before.
                    val up = reminders + (reminder.tempId to reminder)
                    trackEvent(AnalyticsEvents.taskReminderSet(action.source, reminder.pattern ?: "null", timestamp?.zonedDateTime?.let { timeBetween(it, reminder.absTimestamp) }))
                    up
                }
            }

            is ReminderEvent.Removed -> {
                val up = reminders - action.reminder.tempId
                dismissNotification.invoke(action.reminder.tempId)
                trackEvent(AnalyticsEvents.deleteTaskReminder)
                up
            }
        }
    }

    fun getReminderId(reminder: Reminder2?): String {
        return reminder?.tempId ?: newId()
    }
}
