package com.obnelor.reflog.features.board

import app.sorting.Project
import app.sorting.SortMode
import java.time.ZonedDateTime

object BoardItemFactory {
    /**
     * Every item starts with sortMode CREATED_DESC; a null text is passed straight into
     * color.
     */
    fun createBoardItem(name: String, text: String?, position: Float): Project {
        val createdAt = ZonedDateTime.now()
        // A separate call from createdAt, so the two are not read from one shared value.
        val updatedAt = ZonedDateTime.now()
        // Fields not passed here keep the constructor's defaults
        return Project(
            id = "",
            boardId = "",
            name = name,
            sortMode = SortMode.CREATED_DESC,
            color = text,
            order = position,
            createdAt = createdAt,
            updatedAt = updatedAt,
            isDeleted = false
        )
    }
}
