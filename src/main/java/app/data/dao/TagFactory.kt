package app.data.dao

import com.obnelor.reflog.core.db.entity.Tag
import xk.t_2

/**
 * The id is left empty; isArchived 0 marks the new tag as not archived.
 */
fun createTag(name: String,
              description: String,
              color: String?): Tag {
    return Tag(
            id = "",
            name = name,
            description = description,
            color = color,
            createdAt = t_2.H().toEpochSecond(),
            updatedAt = t_2.H().toEpochSecond(),
            isArchived = 0
    )
}
