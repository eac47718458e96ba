package bookmark

import app.checklist.ChecklistMetadata
import app.tags.Boardable
import app.tags.MiniTag
import priority.Priority
import xk.t_2

/**
 * Only id, title, description and priority are required; every other field has a default, and tags
 * satisfies Boardable.
 */
data class Bookmark(
        val id: String,

        val serverId: Int? = null,

        val title: String,

        val description: String,

        val priority: Priority,

        val durationSeconds: Int? = null,

        val created: t_2 = t_2.H(),

        val updated: t_2 = t_2.H(),

        val syncedAt: Double? = null,

        override val tags: Set<MiniTag> = setOf(),

        val checklist: ChecklistMetadata? = null,

        val deleted: Boolean = false
) : Boardable
