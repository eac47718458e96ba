/*
 * Holds one bookmark as a data class with read-only properties: a local string id, an optional
 * server id, text, priority, timestamps, sync state, optional checklist data, a deleted flag and
 * the tag set required by Boardable.
 */
package bookmark

import app.checklist.ChecklistMetadata
import app.tags.Boardable
import app.tags.MiniTag
import priority.Priority
import java.time.ZonedDateTime

/**
 * created and updated default to the time of construction, while copy() keeps the existing values
 * unless new ones are passed.
 */
data class Bookmark2(val id: String,
                     val serverId: Int? = null,
                     val title: String,
                     val description: String,
                     val priority: Priority,
                     val durationSeconds: Int? = null,
                     val created: ZonedDateTime = ZonedDateTime.now(),
                     val updated: ZonedDateTime = ZonedDateTime.now(),
                     val syncedAt: Double? = null,
                     override val tags: Set<MiniTag> = setOf(),
                     val checklist: ChecklistMetadata? = null,
                     val deleted: Boolean = false): Boardable
