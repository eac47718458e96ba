/*
 * Defines the closed set of board actions as subclasses of a sealed BoardAction that implements
 * Action, so a `when` over BoardAction can be checked for exhaustiveness. Actions that carry data
 * are data classes, compared and copied by value. Actions without data are singleton objects. Most
 * list actions carry the Project or its id, and every draft action carries the Note2 it applies
 * to.
 */
package com.obnelor.reflog.features.board

import app.tasks.Note2
import notes.ItemStatus
import projects.Project
import app.sorting.SortMode
import priority.Priority
import app.duplicate2.DuplicateBoardListOptions as ListOptions
import actions.Action
import java.time.LocalDate
import java.time.LocalTime

sealed class BoardAction : Action {
    data class Initialize(val listId: String?): BoardAction()

    data class SelectList(val list: Project, val source: String): BoardAction()

    /**
     * userAction defaults to true, so SetShowAll() equals SetShowAll(true) under data-class
     * equality.
     */
    data class SetShowAll(val userAction: Boolean = true): BoardAction()

    data class ArchiveList(val list: Project): BoardAction()

    data class DuplicateList(val list: Project, val options: ListOptions): BoardAction()

    data class CreateList(val name: String, val color: String?): BoardAction()

    data class UpdateList(val id: String, val name: String, val color: String?): BoardAction()

    data class UnarchiveList(val list: Project): BoardAction()

    data class DeleteList(val id: String, val deleteItems: Boolean): BoardAction()

    data class UpdateSortMode(val id: String, val mode: SortMode): BoardAction()

    data class UpdateListOrder(val lists: List<Project>): BoardAction()

    data class UpdateDraftOrder(val drafts: List<Note2>): BoardAction()

    /**
     * The target list is nullable, so a draft can be moved without naming a Project.
     */
    data class MoveDraft(val draft: Note2, val list: Project?, val source: String): BoardAction()

    data class UpdatePriority(val draft: Note2, val priority: Priority, val source: String): BoardAction()

    /**
     * Date and time are nullable independently, so either can be set without the other.
     */
    data class UpdateTime(val draft: Note2, val date: LocalDate?, val time: LocalTime?, val source: String): BoardAction()

    data class UpdateDraftStatus(val draft: Note2, val status: ItemStatus, val source: String, val isUndo: Boolean): BoardAction()

    /**
     * Being objects, Refresh and Dismiss each have one instance and match by identity.
     */
    object Refresh : BoardAction()
    object Dismiss: BoardAction()

    object ClearFilters: BoardAction()

    /** Ask the screen to open the create-list sheet or the list picker (BoardEvent of the same name). */
    object ShowCreateListDialog: BoardAction()
    object ShowListsDialog: BoardAction()
}
