/*
 * Computes a DueState for a reminder or a task from its end flag, its schedule and any logged
 * status. toStyle then turns the result into a display label. Both resolvers return null when no
 * date can be shown.
 */
package app.duedate

import com.obnelor.reflog.features.reminders.nextDateForEvent
import app.reminder.model.Reminder2 as Reminder
import app.repeating.RepeatingTask2 as RepeatingInstanceSpec
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * The computed, context-free answer to "what is the state of this thing, and when is it due next".
 * Produced by the per-type resolvers below, mapped to a [TaskStatus] by [toStyle].
 */
sealed class DueState {

    /**
     * The next due day, with the time of day dropped.
     */
    data class Next(val date: LocalDate) : DueState()

    /**
     * Due and not yet done; it carries no date.
     */
    object Overdue : DueState()

    /** The task's logged status is done. */
    object Done : DueState()

    /** The thing has ended on [date]. */
    data class Ended(val date: LocalDate) : DueState()

    /**
     * The item has no due date set.
     */
    object NoDate : DueState()

    companion object {

        /**
         * Resolves a [Reminder]'s due state. Reminders track no per-occurrence completion, so
         * (unlike a task) there is never an "overdue"/"done" notion. [next] is the next scheduled
         * occurrence, or `null` if none; it is dropped when it lies past the reminder's end time.
         */
        fun forReminder(reminder: Reminder, isEnded: Boolean, next: ZonedDateTime?): DueState? = when {
            // An ended reminder without a due time yields null rather than Ended.
            isEnded -> reminder.endTimestamp?.toLocalDate()?.let { Ended(it) }
            !reminder.enabled -> NoDate
            else -> {
                // The reminder's due time acts as its end here; a next occurrence one day after it
                // is dropped, giving null rather than Next.
                val end = reminder.endTimestamp
                (if (next == null || (end != null && next > end)) null else next)
                        ?.toLocalDate()
                        ?.let { Next(it) }
            }
        }

        /** The repeating list's name for [forTask]. */
        fun of(spec: RepeatingInstanceSpec, isEnded: Boolean, status: TaskStatus2?, today: LocalDate): DueState? =
            forTask(spec, isEnded, status, today)

        /**
         * Resolves a task's due state at [today] from its logged [status] (`null` when nothing is
         * logged): ended → [Ended], done → [Done], pending → [Overdue]. Without a logged status an
         * overdue task is [Overdue]; otherwise the next occurrence after [today] gives [Next].
         */
        fun forTask(task: RepeatingInstanceSpec, isEnded: Boolean, status: TaskStatus2?, today: LocalDate): DueState? = when {
            // An ended task without endedAt yields null.
            isEnded -> task.endTimestamp?.toLocalDate()?.let { Ended(it) }
            // Logged status is checked before the schedule, so a DONE task is Done even when its
            // date has passed.
            status == TaskStatus2.DONE -> Done
            // A PENDING status is Overdue whatever the date. With no status, the overdue check at
            // today decides. SKIPPED or a task that is not overdue takes the next occurrence
            // searched from tomorrow, so today never becomes Next: with today a Monday, the
            // earliest Next is Tuesday.
            status == TaskStatus2.PENDING -> Overdue
            // untouched
            status == null && nextDateForEvent(task, today) == today -> Overdue
            else -> nextDateForEvent(task, today.plusDays(1))?.let { Next(it) }
        }
    }
}
