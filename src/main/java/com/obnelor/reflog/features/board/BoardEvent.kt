/*
 * Lists the board events as one sealed hierarchy, so a when over BoardEvent can cover every case
 * without an else branch.
 */
package com.obnelor.reflog.features.board

import app.events.subscriptions.Event
import app.sorting.Project
import app.tasks.Note2

sealed class BoardEvent : Event {
    data class ListCreated(val list: Project): BoardEvent()
    data class ListUpdated(val list: Project): BoardEvent()
    data class ListDeleted(val list: Project): BoardEvent()

    /**
     * The target list is nullable here, unlike the list in the three list events.
     */
    data class DraftMoved(val list: Project?): BoardEvent()
    data class DraftDeleted(val draft: Note2): BoardEvent()

    object Cleared: BoardEvent()
    object Dismissed: BoardEvent()

    object ShowCreateListDialog: BoardEvent()
    object ShowListsDialog: BoardEvent()
}
