/*
 * Runs bulk note actions: execute matches each NoteAction to one private handler, which hands the
 * note list to a lazily built helper (or, for pinning, shows notifications itself). Each handler
 * then logs one bulk-action analytics event, named for the action and carrying a count, and
 * returns the resulting notes to the caller. The helpers share the three repositories passed to
 * the constructor, and helpers that need other helpers reuse this dispatcher's instances.
 */
package com.obnelor.reflog.features.note.shared

import analytics.AnalyticsEvents
import analytics.logEvent
import repository.ChecklistRepository
import app.duplicate.DuplicateOptions
import app.mapper.BoardListRepository as BoardRepository
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.notes.query.toNotification
import priority.Priority
import app.reschedule.BulkRescheduleOptions
import app.sorting.Project
import notes.NoteType as ItemType
import app.tasks.Note2 as Note
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.data.notification.NotificationPreferences as NotificationOptionsStore

class NoteActionDispatcher(
    private val noteRepository: NoteRepository,
    private val boardRepository: BoardRepository,
    private val checklistRepository: ChecklistRepository
) {

    private val priorityUseCase : NoteBoardUpdater by lazy {
        NoteBoardUpdater(noteRepository)
    }

    private val deleteUseCase : NoteCompletionHandler by lazy {
        NoteCompletionHandler(noteRepository)
    }

    private val boardUseCase: BoardNoteUseCase by lazy {
        BoardNoteUseCase(noteRepository, boardRepository)
    }

    /**
     * Built with boardUseCase and rescheduleUseCase, so the first duplicate action also creates
     * those two helpers. Because every helper is lazy, rescheduleUseCase being declared below this
     * one does not matter.
     */
    private val duplicateUseCase : NoteDetailsLoader by lazy {
        NoteDetailsLoader(noteRepository, checklistRepository, boardUseCase, rescheduleUseCase)
    }

    private val rescheduleUseCase : NoteDateUpdater by lazy {
        NoteDateUpdater(noteRepository)
    }

    private val stateChangeUseCase : TaskStatusUpdater by lazy {
        TaskStatusUpdater(noteRepository)
    }

    private val convertUseCase : ChangeNoteType by lazy {
        ChangeNoteType(noteRepository)
    }

    suspend fun execute(action: NoteAction): List<Note> {
        // This when is an expression with no else branch, so it must cover every NoteAction
        // subtype; adding a new action means adding a branch here.
        return when (action) {
            is NoteAction.UpdateBoardList -> updateProject(action.notes, action.list)
            is NoteAction.Reschedule -> rescheduleNotes(action.notes, action.options)
            is NoteAction.UpdatePriority -> changePriority(action.notes, action.priority)
            is NoteAction.DeleteNotes -> deleteNotes(action.notes)
            is NoteAction.ChangeType -> convertNotes(action.notes, action.type)
            is NoteAction.MarkAsDone -> completeNotes(action.notes)
            is NoteAction.MarkAsCancelled -> cancelNotes(action.notes)
            is NoteAction.PinAsNotification -> pinNotes(action.notes)
            is NoteAction.DuplicateNotes -> duplicateNotes(action.notes, action.options)
        }
    }

    private suspend fun updateProject(notes: List<Note>, project: Project?): List<Note> {
        // A null project passes a null id to the helper; the returned list, not the input, decides
        // the logged count.
        val result = boardUseCase.addNotes(notes, project?.id, true)
        // The event name depends only on whether a project was given: Project → "update_project",
        // null → "remove_project".
        trackEvent(if (project != null) {
            "update_project"
        } else {
            "remove_project"
        }, result.size)
        return result
    }

    private suspend fun changePriority(notes: List<Note>, priority: Priority): List<Note> {
        val result = priorityUseCase.reassignBoard(notes, priority)
        trackEvent("priority", result.size)
        return result
    }

    private suspend fun deleteNotes(notes: List<Note>): List<Note> {
        val result = deleteUseCase.deleteOpenNotes(notes)
        trackEvent("delete", result.size)
        return result
    }

    private suspend fun convertNotes(notes: List<Note>, type: ItemType): List<Note> {
        val result = convertUseCase.changeNotesType(notes, type)
        // Only ItemType.TASK gives "convert_to_task"; every other type is logged as
        // "convert_to_note".
        trackEvent("convert_to_${if (type == ItemType.TASK) { "task" } else { "note" }}", result.size)
        return result
    }

    private suspend fun completeNotes(notes: List<Note>): List<Note> {
        val result = stateChangeUseCase.restoreTasks(notes)
        trackEvent("completed", result.size)
        return result
    }

    private suspend fun cancelNotes(notes: List<Note>): List<Note> {
        val result = stateChangeUseCase.archiveTasks(notes)
        trackEvent("cancelled", result.size)
        return result
    }

    private suspend fun pinNotes(notes: List<Note>): List<Note> {
        val options = NotificationOptionsStore.getInstance()
        val context = ReflogApp.getInstance()
        // Active lists are indexed by id so each note's list can be looked up in one map read
        // instead of scanning the list per note.
        val projects = boardRepository.getActiveListModels().associateBy { it.id }
        notes.forEach {
            // A note with no list, or whose list is not among the active ones, gets a null project
            // in its notification.
            NotificationHelper.showNotification(context, it.toNotification(context, it.list?.let { list ->
                projects[list.listId]
            }, options))
        }
        // This handler has no helper result, so it counts and returns the input notes as given.
        trackEvent("pin_notification", notes.size)
        return notes
    }

    private suspend fun rescheduleNotes(notes: List<Note>, options: BulkRescheduleOptions): List<Note> {
        val result = rescheduleUseCase.applyToNotes(notes, options)
        trackEvent("reschedule", result.size)
        return result
    }

    private suspend fun duplicateNotes(notes: List<Note>, options: DuplicateOptions): List<Note> {
        val result = duplicateUseCase.loadNotes(notes, options)
        trackEvent("duplicate", result.size)
        return result
    }

    /**
     * count is whatever size the caller passes, usually the helper's result, so it can differ from
     * the number of notes selected.
     */
    private fun trackEvent(name: String, count: Int) {
        AnalyticsEvents.bulkAction(name, count).logEvent()
    }
}
