/*
 * Turns parsed reminders into task reminders at concrete times. ABSOLUTE uses its own timestamp or
 * now plus minutes, BEFORE subtracts an offset from the detected due time, and ON_DAY sets the
 * offset as a time of day on the detected due date. BEFORE and ON_DAY are dropped when no due
 * value was detected.
 */
package app.reminders

import app.nlp.ParsedReminder
import app.nlp.ReminderType
import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import due.DueTimestamp
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

// Drops the first and last character and reads the minutes in between
private fun parseOffsetMinutes(rel: String): Long {
    return rel.drop(1).dropLast(1).toLong()
}

fun toTasks(
    reminders: List<ParsedReminder>,
    dueDetected: DueTimestamp?
): List<SingleReminder2> {
    val result = ArrayList<SingleReminder2>()

    for (r in reminders) {
        val reminder = when (r.type) {
            ReminderType.ABSOLUTE -> {
                val time = r.absTimestamp
                    ?: ZonedDateTime.now().plusMinutes(r.nowPlusMinutes!!.toLong())
                SingleReminder2.create(time, EventType.TASK, r.relativeTime)
            }

            ReminderType.BEFORE -> {
                val due = dueDetected?.zonedDateTime ?: continue
                val offset = parseOffsetMinutes(r.relativeTime!!)
                SingleReminder2.create(due.minusMinutes(offset), EventType.TASK, r.relativeTime)
            }

            ReminderType.ON_DAY -> {
                val day = dueDetected?.dateValue ?: continue
                val offset = parseOffsetMinutes(r.relativeTime!!)
                val time = ZonedDateTime.of(
                    day,
                    LocalTime.ofSecondOfDay(offset * 60),
                    ZoneId.systemDefault()
                )
                SingleReminder2.create(time, EventType.TASK, r.relativeTime)
            }
        }

        if (reminder != null) {
            result.add(reminder)
        }
    }

    return result
}
