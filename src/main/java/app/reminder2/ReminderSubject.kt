/*
 * Covers the two things a reminder notification can be about: a task note with its project and
 * reminder time, or a repeating reminder. Each carries a snooze flag.
 */
package app.reminder2

import app.tasks.Note2
import app.reminder.model.Reminder2
import java.time.ZonedDateTime

internal sealed interface ReminderSubject {
    data class Task(
        val note: Note2,
        val project: String?,
        val reminderTime: ZonedDateTime,
        val isSnooze: Boolean
    ) : ReminderSubject

    data class Repeating(
        val reminder: Reminder2,
        val isSnooze: Boolean
    ) : ReminderSubject
}
