/*
 * Converts bookmarks both ways between the domain model Bookmark2 and the stored entity Bookmark,
 * singly or as a list. Timestamps become epoch seconds on the way down and zoned times through
 * EpochConverter on the way up. Priority is stored as its level, and the deleted flag as 1 or 0.
 */
package app.bookmarks.mapping

import bookmark.Bookmark2
import com.obnelor.reflog.core.db.entity.Bookmark
import app.priority.priorityOf
import time.util.EpochConverter

fun toBookmark(b: Bookmark2): Bookmark {
    return Bookmark(
            id = b.id,
            serverId = b.serverId,
            title = b.title,
            description = b.description,
            priority = b.priority.level,
            createdAt = b.created.toEpochSecond(),
            updatedAt = b.updated.toEpochSecond(),
            syncedAt = b.syncedAt,
            isDeleted = if (b.deleted) 1 else 0,
            durationSeconds = b.durationSeconds
    )
}

fun toDomain(dio: Bookmark): Bookmark2 {
    // Only an isDeleted of exactly 1 reads back as deleted; any other number, such as 2, maps to
    // false.
    return Bookmark2(
            id = dio.id,
            serverId = dio.serverId,
            title = dio.title,
            description = dio.description,
            priority = priorityOf(dio.priority),
            created = EpochConverter.toZoned(dio.createdAt),
            updated = EpochConverter.toZoned(dio.updatedAt),
            syncedAt = dio.syncedAt,
            deleted = dio.isDeleted == 1,
            durationSeconds = dio.durationSeconds)
}

fun toDomainList(list: List<Bookmark>): List<Bookmark2> {
    return list.map {
        toDomain(it)
    }
}
