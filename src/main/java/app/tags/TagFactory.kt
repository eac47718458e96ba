/*
 * Builds a new tag that is neither archived nor deleted, with both created and updated times set
 * to the current epoch seconds.
 */
package app.tags

import com.obnelor.reflog.core.db.entity.Tag

import java.time.ZonedDateTime

fun create(name: String, description: String, color: String?): Tag {
    return Tag(id = "", name = name, description = description, color = color, createdAt = ZonedDateTime.now().toEpochSecond(), updatedAt = ZonedDateTime.now().toEpochSecond(), isArchived = 0, isDeleted = 0)
}
