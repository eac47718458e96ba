package app.notes

import app.priority.Priority
import due.DueTimestamp

/**
 * Preview of a note that is not stored as a [Note].
 */
data class GhostNote(
    val id: String,
    val title: String,
    val description: String,
    val timestamp: DueTimestamp,
    val type: ItemType,
    val priority: Priority,
    /** Duration in seconds, if any */
    val durationSeconds: Int? = null
) {
    /** Same logic as Note.displayTitle */
    val displayTitle: String
        get() = title.ifEmpty { description }
}
