/*
 * Adapts the two reminder models into RepeatingReminder. The daily form is keyed by "reminder_id"
 * and takes the reminder id's hash as its broadcast id. The one-off form is keyed by
 * "single_reminder_id" and keeps its own broadcast id and timestamp. Neither is a snooze.
 */
package app.model2

import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2
import app.time.DateDiffs
import app.time.EpochDates

fun Reminder2.toRepeatingReminder(): RepeatingReminder {
    val reminderKey = "reminder_id"

    return RepeatingReminder(reminderId.hashCode(),
            reminderId, reminderKey,
            secondsOfDay.Q(),
            DateDiffs.toDateTime(startDate, secondsOfDay, metadata.timezone()),
            RepeatInterval.DAY,
            false,
            endTimestamp)
}

fun SingleReminder2.toSingleReminder(): RepeatingReminder {
    return RepeatingReminder(broadcastId, reminderId,
            "single_reminder_id", EpochDates.secondsOfDay(timestamp),
            timestamp,
            RepeatInterval.ONCE, false, null)
}
