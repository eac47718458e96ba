package app.sorting

import java.time.ZonedDateTime

/**
 * A board list (project): its notes are shown in [sortMode] order, and [order] places it on its
 * board. [color] is a colour string such as "#FF8800", or null for the default colour.
 */
data class Project(
    val id: String,
    val serverId: Int? = null,
    val boardId: String,
    val name: String,
    val sortMode: SortMode,
    val color: String?,
    val order: Float,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime,
    val isDeleted: Boolean,
    val isArchived: Boolean = false,
    val syncedAt: Double? = null,
    val draftCount: Int = 0
)
