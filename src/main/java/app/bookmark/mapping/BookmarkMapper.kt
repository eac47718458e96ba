package app.bookmark.mapping

import bookmark.Bookmark2
import com.obnelor.reflog.core.db.entity.Bookmark
import dates.toDateTime
import priorities.PriorityMapper

object BookmarkMapper {

    /**
     * The deleted flag is stored as 1 or 0 and both timestamps as epoch seconds.
     */
    fun toEntity(bookmark: Bookmark2): Bookmark {
        return Bookmark(
            id = bookmark.identifier,
            serverId = bookmark.serverId,
            title = bookmark.heading,
            description = bookmark.description,
            priority = bookmark.priority.value(),
            createdAt = bookmark.createdAt.toEpochSecond(),
            updatedAt = bookmark.updatedAt.toEpochSecond(),
            syncedAt = bookmark.syncedAt,
            isDeleted = if (bookmark.isDeleted) 1 else 0,
            durationSeconds = bookmark.durationSeconds
        )
    }

    /**
     * Only a stored value of exactly 1 reads as deleted. Any other number maps to false.
     */
    fun toDomain(bookmark: Bookmark): Bookmark2 {
        return Bookmark2(
            identifier = bookmark.id,
            serverId = bookmark.serverId,
            heading = bookmark.title,
            description = bookmark.description,
            priority = PriorityMapper.fromLevel(bookmark.priority),
            createdAt = bookmark.createdAt.toDateTime(),
            updatedAt = bookmark.updatedAt.toDateTime(),
            syncedAt = bookmark.syncedAt,
            isDeleted = bookmark.isDeleted == 1,
            durationSeconds = bookmark.durationSeconds
        )
    }

    /**
     * The result keeps the input order.
     */
    fun toDomainList(bookmarks: List<Bookmark>): List<Bookmark2> {
        return bookmarks.map { toDomain(it) }
    }

}
