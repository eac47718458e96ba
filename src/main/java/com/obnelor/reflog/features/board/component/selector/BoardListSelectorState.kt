/*
 * Immutable snapshot of the selector: a load flag and the lists keyed by id.
 */
package com.obnelor.reflog.features.board.component.selector

import app.sorting.Project

data class BoardListSelectorState(
    val initialized: Boolean = false,
    val boardLists: Map<String, Project> = emptyMap()
)
