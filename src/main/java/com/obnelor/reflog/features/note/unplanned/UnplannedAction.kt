/*
 * Lists, as a sealed hierarchy of data classes, every action the unplanned-task feature can
 * dispatch. Because the class is sealed, a when over UnplannedAction can cover every case without
 * an else branch.
 */
package com.obnelor.reflog.features.note.unplanned

import com.obnelor.reflog.features.note.shared.ListTask as NoteListItem
import app.sorting.Project as Board
import notes.ItemStatus
import app.tasks.Note2 as Note
import actions.Action
import java.time.LocalDate
import java.time.LocalTime

sealed class UnplannedAction : Action {
    data class Initialize(val mode: UnplannedType, val extras: Map<String, Any>): UnplannedAction()
    data class QuickAdd(val title: String): UnplannedAction()
    data class DeleteNote(val note: Note, val instantDelete: Boolean): UnplannedAction()
    data class UndoDeleteNote(val note: Note) : UnplannedAction()
    data class UpdateNoteOrder(val notes: List<NoteListItem>) : UnplannedAction()
    data class UpdateBoardList(val note: Note, val list: Board?) : UnplannedAction()
    /**
     * Date and time are nullable here. The feature's buildItems keeps only tasks whose date and
     * time are both null, so giving a note either value removes it from the list when items are
     * rebuilt.
     */
    data class UpdateTime(val note: Note, val date: LocalDate?, val time: LocalTime?) : UnplannedAction()
    data class UpdateSortMode(val mode: SortOrder) : UnplannedAction()
    data class ToggleViewMode(val activeStatus: ItemStatus) : UnplannedAction()
    data class ToggleTaskStatus(val noteId: String, val newStatus: ItemStatus, val isUndo: Boolean) : UnplannedAction()
}
