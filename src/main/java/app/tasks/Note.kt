package app.tasks

import app.checklist.ChecklistMetadata
import app.reminder.model.SingleReminder2
import app.tags.MiniTag
import due.DueTimestamp
import java.time.ZonedDateTime as DateTime
import notes.ItemStatus as TaskStatus
import notes.NoteType as ItemType
import priority.Priority

// ============================================================================
// THE NOTE
// ============================================================================

/**
 * A single note: a task, a log entry or a note placed on a board list.
 *
 * A note without a due timestamp and without a board list is either a log entry
 * ([ItemType.LOG]) or a standalone task ([ItemType.TASK]).
 */
data class Note2(
    // ── Identity ──────────────────────────────────────────────────
    val id: String,
    val serverId: Int? = null,

    // ── Core Text Content ─────────────────────────────────────────
    val title: String,
    val description: String,

    // ── Timestamps (always present) ────────────────────────────────
    val created: DateTime = DateTime.now(),
    val updated: DateTime = DateTime.now(),

    // ── Due Timestamp (optional) ───────────────────────────────────
    val timestamp: DueTimestamp? = null,
    val durationSeconds: Int? = null,

    // ── Completion ────────────────────────────────────────────────
    val completedAt: DateTime? = null,

    // ── Sync ──────────────────────────────────────────────────────
    val syncedAt: Double? = null,

    // ── Tags ──────────────────────────────────────────────────────
    val tags: Set<MiniTag> = emptySet(),

    // ── ItemType & State ───────────────────────────────────────────────────
    val type: ItemType,
    val taskStatus: TaskStatus,

    // ── Priority ──────────────────────────────────────────────────────────
    val priority: Priority,

    // ── Reminders ─────────────────────────────────────────────────
    val reminders: List<SingleReminder2> = emptyList(),

    // ── Checklist ─────────────────────────────────────────────────
    val checklist: ChecklistMetadata? = null,

    // ── Location ──────────────────────────────────────────────────
    val list: NoteBoardList? = null,  // Board list this note sits in

    // ── Source & Repetition ────────────────────────────────────────────────
    val generatedBy: TaskSource,
    val repeatingTaskId: String? = null,
    val repeatingTaskExcluded: Boolean = false,

    // ── Ordering ──────────────────────────────────────────────────
    val unplannedOrder: Float? = null,
    val timelineOrder: Float? = null,

    // ── Control ───────────────────────────────────────────────────
    val deleted: Boolean,
)
{
    /**
     * Only an empty title falls back to the description; a whitespace-only title is shown as it
     * stands. This is the same rule as GhostNote.displayTitle. For example, title "" with
     * description "Buy milk" displays "Buy milk".
     */
    val displayTitle: String get() = title.ifEmpty { description }
}
