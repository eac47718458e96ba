/*
 * Builds a new list Project from a name, color and order, with a blank id and description,
 * CREATED_DESC sorting, and created and updated set to the current time.
 */
package com.obnelor.reflog.features.board

import projects.Project
import app.sorting.SortMode
import java.time.ZonedDateTime

object ListFactory {

    fun createList(name: String, color: String?, order: Float): Project {
        return Project(
            id = "",
            name = name,
            description = "",
            color = color,
            sortMode = SortMode.CREATED_DESC,
            created = ZonedDateTime.now(),
            updated = ZonedDateTime.now(),
            order = order
        )
    }
}
