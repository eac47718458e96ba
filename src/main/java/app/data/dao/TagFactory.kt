/*
 * Builds a new Tag from a name, a description and an optional color. It is stamped with the
 * current epoch second and flagged neither deleted nor archived. TagFactory forwards to the
 * top-level function.
 */
package app.data.dao

import com.obnelor.reflog.core.db.entity.Tag
import org.threeten.bp.ZonedDateTime

fun createTag(name: String,
              description: String,
              color: String?): Tag {
    return Tag(
            id = "",
            name = name,
            description = description,
            color = color,
            createdAt = ZonedDateTime.now().toEpochSecond(),
            updatedAt = ZonedDateTime.now().toEpochSecond(),
            isDeleted = 0,
            isArchived = 0
    )
}

/**
 * createTag under the name its callers use: TagFactory.createTag(name, description, color).
 */
object TagFactory {
    fun createTag(name: String, description: String, color: String?): Tag =
        app.data.dao.createTag(name, description, color)
}
