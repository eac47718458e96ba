/*
 * Models one stored note as an immutable value whose optional fields have defaults, with type,
 * taskStatus, priority, generatedBy and deleted always supplied by the caller.
 */
package app.notes

import app.checklist.ChecklistMetadata
import app.priority.Priority
import app.reminder.model.SingleReminder2
import app.tags.MiniTag as Tag2
import due.DueTimestamp
import java.time.ZonedDateTime

/**
 * created and updated default to ZonedDateTime.now() at each construction, so two Notes built from
 * the same arguments usually differ under data-class equals, while copy() keeps the existing
 * times.
 */
data class Note(
    val id: String,
    val serverId: Int? = null,
    val title: String,
    val description: String,
    val created: ZonedDateTime = ZonedDateTime.now(),
    val updated: ZonedDateTime = ZonedDateTime.now(),
    val timestamp: DueTimestamp? = null,
    val durationSeconds: Int? = null,
    val completedAt: ZonedDateTime? = null,
    val syncedAt: Double? = null,
    val tags: Set<Tag2> = emptySet(),
    val type: ItemType,
    val taskStatus: TaskStatus,
    val priority: Priority,
    val reminders: List<SingleReminder2> = emptyList(),
    val checklist: ChecklistMetadata? = null,

    /** null = not on a board list */
    val list: NoteBoardList? = null,

    val generatedBy: NoteKind,

    val repeatingTaskId: String? = null,
    val repeatingTaskExcluded: Boolean = false,

    // Ordering
    val unplannedOrder: Float? = null,
    val timelineOrder: Float? = null,

    val deleted: Boolean
) {
    /** Display title: title if non-empty, otherwise description */
    val displayTitle: String get() = title.ifEmpty { description }
}
