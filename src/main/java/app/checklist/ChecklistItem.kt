/*
 * Holds one checklist item. listId names its owning checklist, order sets its position when
 * sorting, and status is notes.ItemStatus under the TaskStatus alias.
 */
package app.checklist

import notes.ItemStatus as TaskStatus
import java.time.ZonedDateTime

data class ChecklistItem(
    val id: String,
    val serverId: Int? = null,
    val listId: String,
    val title: String,
    val status: TaskStatus,
    val created: ZonedDateTime = ZonedDateTime.now(),
    val updated: ZonedDateTime = ZonedDateTime.now(),
    val completedAt: ZonedDateTime? = null,
    val syncedAt: Double? = null,
    val order: Float,
    val deleted: Boolean
)
