package app.reminders2

import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2
import java.time.ZonedDateTime

/**
 * Sets and cancels the alarms that deliver reminders. An alarm is keyed by the reminder's
 * identifierHash, so cancel matches the alarm that scheduling set. The schedule calls return false
 * when no alarm was set.
 */
interface ReminderAlarmManager {
    fun cancel(reminder: Identifiable)

    fun cancelById(requestCode: Int, reminderId: String)

    fun scheduleRepeating(reminder: Reminder2): Boolean

    fun scheduleSingle(reminder: SingleReminder2): Boolean

    fun scheduleSnooze(reminderId: String, reminderKey: String, time: ZonedDateTime): Boolean

    fun schedule(reminder: Reminder2): Boolean = scheduleRepeating(reminder)

    fun schedule(reminder: SingleReminder2): Boolean = scheduleSingle(reminder)
}
