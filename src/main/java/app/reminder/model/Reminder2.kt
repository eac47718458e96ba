/*
 * Immutable record of a recurring reminder: its schedule (repeat mode, time of day, start date,
 * optional end timestamp, repetition metadata), tags, flags and sync fields. Its id doubles as the
 * identifier for Identifiable and Boardable, so two instances with equal ids count as the same
 * item.
 */
package app.reminder.model

import app.reminders2.Identifiable
import app.tags.MiniTag as Tag2
import app.tags.Boardable
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

data class Reminder2 (
    val id: String,
    // server id
    val serverId: Int? = null,
    val title: String,
    val description: String,
    val repeatMode: RepeatMode,
    val secondsOfDay: LocalTime,
    val durationSeconds: Int? = null,
    val metadata: RepetitionMetadata,
    override val tags: Set<Tag2>,
    val enabled: Boolean,
    val startDate: LocalDate,
    val endTimestamp: ZonedDateTime?,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime,
    val createNoteWhenDone: Boolean,
    val deleted: Boolean,
    val showInTimeline: Boolean,
    val skipSync: Boolean,
    val syncedAt: Double? = null
): Identifiable, Boardable {
    /**
     * Computed once per instance; copy() builds a new instance, so it follows a changed id.
     */
    override val identifierHash: Int = id.hashCode()
    override val identifier: String = id
}
