package app.reminders2

import java.time.ZonedDateTime

/**
 * Common schedule form for daily and one-off reminders; endTimestamp is null for one-off.
 */
data class RepeatingReminder(
    override val broadcastId: Int,
    override val reminderId: String,
    val reminderKey: String,
    val secondsOfDay: Int,
    val time: ZonedDateTime,
    val interval: ReminderInterval,
    val isSnooze: Boolean,
    val endTimestamp: ZonedDateTime?
) : Identifiable
