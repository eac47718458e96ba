package com.obnelor.reflog.features.quickadd

/**
 * The project a quick add is opened for, as the status line shows it: a board list with its
 * title, the timeline, none, one that can't be used, or one still loading.
 */
sealed class QuickAddProject {
    data class Board(val id: String, private val title: String) : QuickAddProject() {
        fun getProjectTitle(): String = title
    }
    object Timeline : QuickAddProject()
    object ProjectNone : QuickAddProject()
    object ProjectUnavailable : QuickAddProject()
    object ProjectLoading : QuickAddProject()
}
