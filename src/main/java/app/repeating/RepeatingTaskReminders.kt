/*
 * Expands a task's stored reminder strings into concrete reminders anchored to one date.
 */
package app.repeating

import app.alarm.Alarm
import app.alarm.AlarmCalculator
import app.alarm.AlarmFormatter
import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import time.util.zonedAt
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

fun RepeatingTask2.buildReminderEvents(
    date: LocalDate, now: ZonedDateTime
): List<SingleReminder2> {
    // A null time of day falls back to midnight, so reminders are computed from 00:00 of that
    // date.
    val dateTime = date.zonedAt(this.secondsOfDay ?: LocalTime.of(0, 0))
    // Strings that Alarm.parse cannot read yield null and are dropped by mapNotNull, so the result
    // can be shorter than reminders.
    return this.reminders.mapNotNull { r ->
        Alarm.parse(r)?.let { alarm ->
            val timestamp = AlarmCalculator.timestampAt(alarm, dateTime)
            val label = AlarmFormatter.format(alarm)
            SingleReminder2(
                id = "",
                timestamp = timestamp,
                relativeTime = label,
                parentType = EventType.TASK,
                createdAt = now.toEpochSecond()
            )
        }
    }
}
