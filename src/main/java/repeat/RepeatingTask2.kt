/*
 * Holds one repeating task as an immutable record; the other repeat helpers read its schedule
 * fields to build notes, reminders and diffs, and return changed versions through copy().
 */
package repeat

import app.checklist.ChecklistMetadata
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.tags.MiniTag
import priority.Priority
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/**
 * A null secondsOfDay is read as midnight by the zone and reminder helpers.
 */
data class RepeatingTask(
    val id: String,
    val serverId: Int?,
    val title: String,
    val description: String,
    val tags: Set<MiniTag>,
    val priority: Priority,
    val reminders: Set<String>,
    val checklist: ChecklistMetadata?,
    val repeatMode: RepeatMode,
    val secondsOfDay: LocalTime?,
    val durationSeconds: Int?,
    val metadata: RepetitionMetadata,
    val startDate: LocalDate,
    val endTimestamp: ZonedDateTime?,
    val boardList: String?,
    val lastCreated: Long?,
    val createdAt: Long,
    val updatedAt: Long,
    val syncedAt: Double?,
    val deleted: Boolean

) {

}
