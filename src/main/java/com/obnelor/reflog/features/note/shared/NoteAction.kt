/*
 * Defines the actions that can be dispatched on a batch of notes, each carrying the affected Note2
 * list plus any option the operation needs. As a sealed hierarchy, handlers using a when over
 * NoteAction must cover every case.
 */
package com.obnelor.reflog.features.note.shared

import app.duplicate.DuplicateOptions
import priority.Priority
import app.sorting.Project as Board
import app.reschedule.BulkRescheduleOptions as RescheduleOptions
import app.tasks.Note2
import notes.NoteType
import actions.Action

/**
 * Every case holds a list, so one action covers a single note or a multi-selection alike.
 */
sealed class NoteAction: Action {
    data class MarkAsCancelled(val notes: List<Note2>): NoteAction()
    data class MarkAsDone(val notes: List<Note2>): NoteAction()
    data class Reschedule(val notes: List<Note2>, val options: RescheduleOptions): NoteAction()
    data class UpdatePriority(val notes: List<Note2>, val priority: Priority): NoteAction()
    data class ChangeType(val notes: List<Note2>, val type: NoteType): NoteAction()
    data class PinAsNotification(val notes: List<Note2>): NoteAction()
    /**
     * A null list is allowed here, unlike the other option fields.
     */
    data class UpdateBoardList(val notes: List<Note2>, val list: Board?): NoteAction()
    data class DeleteNotes(val notes: List<Note2>): NoteAction()
    data class DuplicateNotes(val notes: List<Note2>, val options: DuplicateOptions): NoteAction()
}
