/*
 * Holds the reminder, base time, type and editable flag for one reminder.
 */
package reminders.ui

import app.relative.SingleRelativeReminder as Reminder
import app.reminder.ReminderType
import java.time.ZonedDateTime

data class SingleReminderState(
    val editable: Boolean,
    val reminder: Reminder?,
    val baseTime: ZonedDateTime,
    val option: ReminderType
)
