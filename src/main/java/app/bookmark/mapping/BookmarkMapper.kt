package app.bookmark.mapping

import bookmark.Bookmark2
import com.obnelor.reflog.core.db.entity.Bookmark
import app.priority.priorityOf
import time.util.EpochConverter

object BookmarkMapper {

    fun toEntity(bookmark: Bookmark2): Bookmark {
        return Bookmark(
            id = bookmark.id,
            serverId = bookmark.serverId,
            title = bookmark.title,
            description = bookmark.description,
            priority = bookmark.priority.value,
            createdAt = bookmark.created.toEpochSecond(),
            updatedAt = bookmark.updated.toEpochSecond(),
            syncedAt = bookmark.syncedAt,
            isDeleted = if (bookmark.deleted) 1 else 0,
            durationSeconds = bookmark.durationSeconds
        )
    }

    /**
     * Only an isDeleted of exactly 1 reads back as deleted, so any other number gives false.
     */
    fun toDomain(bookmark: Bookmark): Bookmark2 {
        return Bookmark2(
            id = bookmark.id,
            serverId = bookmark.serverId,
            title = bookmark.title,
            description = bookmark.description,
            priority = priorityOf(bookmark.priority),
            created = EpochConverter.toZoned(bookmark.createdAt),
            updated = EpochConverter.toZoned(bookmark.updatedAt),
            syncedAt = bookmark.syncedAt,
            deleted = bookmark.isDeleted == 1,
            durationSeconds = bookmark.durationSeconds
        )
    }

    fun toDomainList(bookmarks: List<Bookmark>): List<Bookmark2> {
        return bookmarks.map { toDomain(it) }
    }

}
