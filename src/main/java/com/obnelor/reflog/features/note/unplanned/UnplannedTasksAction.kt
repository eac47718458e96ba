/*
 * Sealed set of actions for the unplanned tasks list. They cover setup with a mode and extras,
 * sort changes, per-note status, delete, move, reschedule and reorder edits, quick adding by
 * title, and switching the shown status.
 */
package com.obnelor.reflog.features.note.unplanned

import actions.Action
import app.tasks.Note2
import notes.ItemStatus
import projects.Project
import com.obnelor.reflog.features.note.shared.ListTask as NoteItem
import com.obnelor.reflog.features.note.unplanned.UnplannedType as TasksMode
import java.time.LocalDate
import java.time.LocalTime

sealed class UnplannedTasksAction : Action {
    /**
     * extras is an untyped map, so each value must be cast by whoever reads it.
     */
    data class Initialize(val mode: TasksMode, val extras: Map<String, Any>) : UnplannedTasksAction()

    data class UpdateSortMode(val mode: UnplannedSortOrder) : UnplannedTasksAction()

    data class ToggleTaskStatus(val noteId: String, val newStatus: ItemStatus, val isUndo: Boolean) : UnplannedTasksAction()
    data class UndoDeleteNote(val note: Note2) : UnplannedTasksAction()
    /**
     * UndoDeleteNote carries the whole Note2, so a restore needs nothing but the action itself.
     */
    data class DeleteNote(val note: Note2, val instantDelete: Boolean) : UnplannedTasksAction()
    data class UpdateBoardList(val note: Note2, val list: Project?) : UnplannedTasksAction()
    data class UpdateTime(val note: Note2, val date: LocalDate?, val time: LocalTime?) : UnplannedTasksAction()
    data class UpdateNoteOrder(val notes: List<NoteItem>) : UnplannedTasksAction()
    data class QuickAdd(val title: String) : UnplannedTasksAction()

    /**
     * Chooses which ItemStatus is shown, matching activeStatus in UnplannedTasksState.
     */
    data class ToggleViewMode(val activeStatus: ItemStatus) : UnplannedTasksAction()
}
