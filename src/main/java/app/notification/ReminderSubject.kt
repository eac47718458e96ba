/*
 * The two kinds of reminder a notification can be built for: a task note with its project and
 * reminder time, or a repeating reminder.
 */
package app.notification

import org.threeten.bp.LocalDateTime
import reminder.Reminder
import tasks.Note

sealed interface ReminderSubject {
    data class Task(
        val note: Note,
        val project: String?,
        val reminderTime: LocalDateTime,
        val isSnooze: Boolean
    ) : ReminderSubject

    data class Repeating(
        val reminder: Reminder,
        val isSnooze: Boolean
    ) : ReminderSubject
}
