package app.reminders2

import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2

import time.util.DateUtils
import time.util.EpochConverter

/**
 * broadcastId comes from stableId's hash, so rebuilding this reminder yields the same id. It
 * repeats daily from startDate at secondsOfDay in the schedule's zone.
 */
fun Reminder2.toRepeatingReminder(): RepeatingReminder {
    return RepeatingReminder(
            broadcastId = stableId.hashCode(),
            reminderId = stableId,
            secondsOfDay = secondsOfDay.toSecondOfDay(),
            time =  DateUtils.combineDateAndTime(startDate, secondsOfDay, schedule.zone),
            interval = ReminderInterval.DAY,
            isSnooze = false,
            endTimestamp = endTimestamp,
            reminderKey = "reminder_id")
}

/**
 * Fires once and has no end. Here secondsOfDay holds timeValue as epoch seconds rather than
 * seconds of day.
 */
fun SingleReminder2.toSingleReminder(): RepeatingReminder {
    return RepeatingReminder(
            broadcastId = idHash,
            reminderId = id,
            secondsOfDay = EpochConverter.toEpochSeconds(timeValue),
            time = timeValue,
            interval = ReminderInterval.ONCE,
            isSnooze = false,
            endTimestamp = null,
            reminderKey = "single_reminder_id"
    )
}
