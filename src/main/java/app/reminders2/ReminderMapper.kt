package app.reminders2

import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2
import app.model2.RepeatInterval

import time.util.DateUtils
import time.util.EpochConverter

/**
 * broadcastId comes from id's hash, so rebuilding this reminder yields the same id. It
 * repeats daily from startDate at secondsOfDay in the metadata's zone.
 */
fun Reminder2.toRepeatingReminder(): RepeatingReminder {
    return RepeatingReminder(
            broadcastId = id.hashCode(),
            reminderId = id,
            secondsOfDay = secondsOfDay.toSecondOfDay(),
            time =  DateUtils.combineDateAndTime(startDate, secondsOfDay, metadata.timezone),
            interval = RepeatInterval.DAY,
            isSnooze = false,
            endTimestamp = endTimestamp,
            reminderKey = "reminder_id")
}

/**
 * Fires once and has no end. Here secondsOfDay holds timestamp as epoch seconds rather than
 * seconds of day.
 */
fun SingleReminder2.toSingleReminder(): RepeatingReminder {
    return RepeatingReminder(
            broadcastId = identifierHash,
            reminderId = id,
            secondsOfDay = EpochConverter.toEpochSeconds(timestamp),
            time = timestamp,
            interval = RepeatInterval.ONCE,
            isSnooze = false,
            endTimestamp = null,
            reminderKey = "single_reminder_id"
    )
}
