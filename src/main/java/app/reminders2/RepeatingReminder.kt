/*
 * Holds one scheduled reminder, either daily-repeating or one-off, as built by the reminder
 * mappers; through Identifiable it exposes broadcastId as its hash and reminderId as its
 * identifier.
 */
package app.reminders2

import app.model2.RepeatInterval
import java.time.ZonedDateTime

data class RepeatingReminder(
    val broadcastId: Int,
    val reminderId: String,
    val reminderKey: String,
    val secondsOfDay: Int,
    val time: ZonedDateTime,
    val interval: RepeatInterval,
    val isSnooze: Boolean,
    val endTimestamp: ZonedDateTime?
) : Identifiable {
    override val identifierHash: Int get() = broadcastId
    override val identifier: String get() = reminderId
}
