package app.reminders.status

import app.reminder.model.Reminder2
import com.obnelor.reflog.features.reminders.ReminderRecurrence
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import repeat.RepeatingTask2
import repeat.computeNextOccurrenceFor

sealed class ReminderStatus {
    object Pending : ReminderStatus()
    object Done : ReminderStatus()
    object Hidden : ReminderStatus()
    data class Ended(val date: LocalDate) : ReminderStatus()
    data class Next(val date: LocalDate) : ReminderStatus()

    companion object {
        /**
         * Status for a reminder: Ended once it has ended, Hidden while disabled,
         * otherwise Next for [nextTime] unless that lies after the reminder's end.
         */
        fun forReminder(reminder: Reminder2, isEnded: Boolean, nextTime: ZonedDateTime?): ReminderStatus? {
            // An ended reminder with no end timestamp yields null rather than Ended.
            if (isEnded) {
                val end = reminder.endTimestamp ?: return null
                return Ended(end.toLocalDate())
            }
            // Checked before nextTime, so a disabled reminder is Hidden even with no next time.
            if (!reminder.enabled) return Hidden
            val start = nextTime ?: return null
            val end = reminder.endTimestamp
            val future = when {
                // An open-ended reminder (null end) always qualifies, and a next time equal to the
                // end still counts.
                end == null || start <= end -> start
                else -> null
            } ?: return null
            return Next(future.toLocalDate())
        }

        /**
         * Status for a repeating task. A null [status] falls back to checking
         * whether the task's occurrence for today is overdue.
         */
        fun forTask(
            task: RepeatingTask2,
            isEnded: Boolean,
            status: TaskState?,
            today: LocalDate,
        ): ReminderStatus? {
            if (isEnded) {
                val end = task.endTimestamp ?: return null
                return Ended(end.toLocalDate())
            }

            // SKIPPED falls through together with null, but only null reaches the overdue check
            // below.
            when (status) {
                TaskState.DONE -> return Done
                TaskState.PENDING -> return Pending
                TaskState.SKIPPED, null -> {} // falls through
            }

            // Only a task with no recorded state for today can come back as Pending from being
            // overdue.
            if (status == null && computeNextOccurrenceFor(task, today).isOverdue()) return Pending

            // The search starts from tomorrow, so today's occurrence, already settled above, never
            // becomes Next.
            val tomorrow = today.plusDays(1)
            val nextOccurrenceDate = ReminderRecurrence.nextDateForEvent(task, tomorrow)
                ?: return null
            return Next(nextOccurrenceDate)
        }
    }
}
