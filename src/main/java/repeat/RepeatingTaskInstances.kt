/*
 * Expands a repeating task's stored reminder patterns into reminders for one occurrence date.
 */
package repeat

import app.relative.RelativeReminder
import app.relative.resolveAt
import app.relative.toPattern
import reminder.ReminderParentType
import app.reminder.model.SingleReminder2
import dates.toDateTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

fun RepeatingTask.createInstances(
    date: LocalDate,
    now: ZonedDateTime
): List<SingleReminder2> {
    val time = secondsOfDay ?: LocalTime.of(0, 0)
    val dueDate = date.toDateTime(time)
    // Strings that RelativeReminder.parse returns null for are dropped, so the result can be
    // shorter than reminders; each kept one is resolved against the due date-time built from the
    // date and the time of day, or midnight if that is unset.
    return reminders.mapNotNull { reminder ->
        (RelativeReminder.parse(reminder))?.let { relativeReminder ->
            SingleReminder2(
                reference = "",
                time = relativeReminder.resolveAt(dueDate),
                offset = relativeReminder.toPattern(),
                type = ReminderParentType.TASK,
                createdAt = now.toEpochSecond()
            )
        }
    }

}
