package com.obnelor.reflog.features.board

import actions.Action
import androidx.appcompat.app.AlertDialog
import app.checklist.SyncMode
import app.duplicate.DuplicateOptions
import app.duplicate2.DuplicateNotesBoardListOption
import app.priority.priorityLabelRes
import app.reschedule.BulkRescheduleOptions
import app.sorting.Project
import app.tasks.Note2
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.shared.DateSelectionView
import com.obnelor.reflog.features.note.shared.NoteAction
import notes.NoteType
import pridavex.TaskAction
import priority.Priority

/**
 * The board's bulk bar: turns a bar action on the selected notes into the shared note action,
 * asking first for what the action needs (a date, a list, a priority), and hands it to
 * onActionNote. Move offers the lists nonCompletedBoards gives (the open list left out).
 */
class BoardBulkActions(
    private val fragment: BaseRouteFragment,
    private val nonCompletedBoards: () -> List<Project>?,
    private val onActionNote: (Action) -> Unit
) {
    fun perform(action: TaskAction, notes: List<Note2>) {
        when (action) {
            TaskAction.CHANGE_DATE -> DateSelectionView.show(fragment, null, null) { date, _ ->
                onActionNote(NoteAction.Reschedule(notes, BulkRescheduleOptions(false, date, 0)))
            }
            TaskAction.MOVE_BOARD -> fragment.requireContext().showProjectPicker(
                lists = nonCompletedBoards() ?: emptyList(),
                onSelected = { list -> onActionNote(NoteAction.UpdateBoardList(notes, list)) }
            )
            TaskAction.DELETE -> onActionNote(NoteAction.DeleteNotes(notes))
            TaskAction.CHANGE_PRIORITY -> pickPriority { onActionNote(NoteAction.UpdatePriority(notes, it)) }
            TaskAction.MARK_AS_DONE -> onActionNote(NoteAction.MarkAsDone(notes))
            TaskAction.MARK_AS_CANCELLED -> onActionNote(NoteAction.MarkAsCancelled(notes))
            TaskAction.CHANGE_TO_TASK -> onActionNote(NoteAction.ChangeType(notes, NoteType.TASK))
            TaskAction.CHANGE_TO_NOTE -> onActionNote(NoteAction.ChangeType(notes, NoteType.LOG))
            // Copies stay in their list, on their own dates, with their whole checklist.
            TaskAction.DUPLICATE -> onActionNote(NoteAction.DuplicateNotes(notes, DuplicateOptions(
                BulkRescheduleOptions(true, null, 0),
                SyncMode.COPY_ALL,
                DuplicateNotesBoardListOption(notes.firstOrNull()?.list?.listId)
            )))
            TaskAction.PIN_TO_NOTIFICATION -> onActionNote(NoteAction.PinAsNotification(notes))
        }
    }

    private fun pickPriority(onPicked: (Priority) -> Unit) {
        val values = Priority.values()
        val labels = values.map { fragment.getString(it.priorityLabelRes()) }.toTypedArray()
        AlertDialog.Builder(fragment.requireContext())
            .setItems(labels) { dialog, which ->
                dialog.dismiss()
                onPicked(values[which])
            }
            .show()
    }
}
