/*
 * Immutable note snapshot; unlike Note2, its due timestamp is required.
 */
package app.tasks

import due.DueTimestamp
import notes.NoteType as ItemType
import priority.Priority

data class GhostNote(
    val id: String,
    val title: String,
    val description: String,
    val timestamp: DueTimestamp,
    val type: ItemType,
    val priority: Priority,
    val durationSeconds: Int? = null
) {
    /**
     * Recomputed on each access; an empty title shows the description instead.
     */
    val displayTitle: String get() = title.ifEmpty { description }
}
