/*
 * One-off reminder fixed to a timestamp and tied to a parent EventType. The factory fills an empty
 * id and stamps creation time; plusSeconds shifts the time by returning a copy.
 */
package app.reminder.model

import app.reminders2.Identifiable
import java.time.ZonedDateTime

data class SingleReminder2(
    val id: String,
    val timestamp: ZonedDateTime,
    val relativeTime: String?,
    val parentType: EventType,
    val createdAt: Long
): Identifiable {

    override val identifierHash: Int = id.hashCode()
    override val identifier: String = id

    /**
     * Negative seconds move the timestamp earlier.
     */
    fun plusSeconds(seconds: Long): SingleReminder2 {
        return copy(
                timestamp = timestamp.plusSeconds(seconds)
        )
    }

    companion object Factory {
        fun create(
                timestamp: ZonedDateTime,
                parentType: EventType,
                relativeTime: String?
        ): SingleReminder2 {
            val now = ZonedDateTime.now()
            return SingleReminder2(
                    id = "",
                    timestamp = timestamp,
                    relativeTime = relativeTime,
                    parentType = parentType,
                    createdAt = now.toEpochSecond()
            )
        }
    }
}
