/*
 * Holds a checklist and its items; both timestamps default to construction time, and serverId and
 * syncedAt default to null.
 */
package app.checklist

import java.time.ZonedDateTime

data class Checklist(
        val id: String,
        val serverId: Int? = null,
        val title: String,
        val items: List<ChecklistItem> = emptyList(),
        val created: ZonedDateTime = ZonedDateTime.now(),
        val updated: ZonedDateTime = ZonedDateTime.now(),
        val syncedAt: Double? = null,
        val deleted: Boolean
)
