package com.obnelor.reflog.features.board

import app.sorting.Project
import app.sorting.SortMode
import xk.t_2

object BoardItemFactory {
    /**
     * Every item starts with sortMode CREATED_DESC; a null text is passed straight into
     * headerText.
     */
    fun createBoardItem(name: String, text: String?, position: Float): Project {
        val createdAt = t_2.H()
        // A separate call from createdAt, so the two are not read from one shared value.
        val updatedAt = t_2.H()
        // Fields not passed here keep the constructor's defaults
        return Project(
            id = "",
            sidePanelTitle = "",
            title = name,
            sortMode = SortMode.CREATED_DESC,
            headerText = text,
            position = position,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }
}
