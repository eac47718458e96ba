/*
 * Routes a bulk note action to the matching use case, then logs an analytics event with a label
 * for the action and a note count. The use cases are built lazily on first use and kept for the
 * life of the instance. Pinning is handled here instead: it schedules one notification per note
 * and returns its input unchanged. Every path is a suspend call, so execute must run inside a
 * coroutine.
 */
package com.obnelor.reflog.features.note.shared

import analytics.AnalyticsEvents
import analytics.Analytics
import repository.ChecklistRepository
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.notes.mapping.buildNotification
import duplicate.DuplicateOptions
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.board.usecase.BoardUseCase
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.data.notification.NotificationScheduler
import priority.Priority
import app.sorting.Project as Board
import reschedule.RescheduleOptions
import app.mapper.BoardListRepository as BoardRepository
import model.Note2
import notes.NoteType

class NoteBulkActions(
    private val noteRepository: NoteRepository,
    private val boardRepository: BoardRepository,
    private val checklistRepository: ChecklistRepository,
) {

    /**
     * With Kotlin's default lazy mode, each use case is created once, thread-safely, the first
     * time its action runs.
     */
    private val priorityUseCase by lazy { createPriorityUseCase() }
    private val deleteUseCase by lazy { createDeleteUseCase() }
    private val projectUseCase by lazy { createProjectUseCase() }
    private val rescheduleUseCase by lazy { createRescheduleUseCase() }
    private val completeUseCase by lazy { createCompleteUseCase() }
    private val convertUseCase by lazy { createConvertUseCase() }
    private val duplicateUseCase by lazy { createDuplicateUseCase() }

    private fun createCompleteUseCase() = NoteTaskUpdater(noteRepository)
    private fun createPriorityUseCase() = PriorityUseCase(noteRepository)
    private fun createProjectUseCase() = BoardUseCase(noteRepository, boardRepository)
    private fun createRescheduleUseCase() = RescheduleUseCase(noteRepository)
    private fun createConvertUseCase() = NoteTypeUpdater(noteRepository)
    private fun createDeleteUseCase() = ReviewUiState(noteRepository)
    /**
     * Reading projectUseCase and rescheduleUseCase here forces their creation, so duplication
     * shares the same instances that the update-project and reschedule actions use.
     */
    private fun createDuplicateUseCase(): BlockReason {
        return BlockReason(noteRepository, checklistRepository, projectUseCase, rescheduleUseCase)
    }

    private suspend fun cancel(notes: List<Note2>): List<Note2> {
        val result = completeUseCase.reorderTasks(notes)
        trackAction("cancelled", result.size)

        return result
    }

    private suspend fun complete(notes: List<Note2>): List<Note2> {
        val result = completeUseCase.moveTasks(notes)
        trackAction("completed", result.size)

        return result
    }

    private suspend fun pinNotes(notes: List<Note2>): List<Note2> {
        val notificationHelper = NotificationHelper.get()
        val context = ReflogApp.getInstance()
        // Boards are fetched once and keyed by id, so looking up each note's board is a map read
        // rather than a repository call per note.
        val boards = boardRepository.getAllBoards().associateBy { it.id }

        notes.forEach {
            // A note without projectRef, or whose referenced id has no matching board, gets a null
            // board for its notification.
            val project = if (it.projectRef != null) boards[it.projectRef.id] else null
            val notification = buildNotification(
                note = it,
                context = context,
                board = project,
                helper = notificationHelper)
            NotificationScheduler.schedule(context, notification)
        }

        // The count is the input size, so an empty list schedules nothing and logs 0; the other
        // actions count the list their use case returns instead.
        trackAction("pin_notification", notes.size)
        return notes
    }

    private suspend fun reschedule(notes: List<Note2>, options: RescheduleOptions): List<Note2> {
        val result = rescheduleUseCase.reschedule(notes, options)

        trackAction("reschedule", result.size)
        return result
    }

    private suspend fun updateProject(notes: List<Note2>, board: Board?): List<Note2> {
        // A null board passes a null id, and the event is then labelled remove_project instead of
        // update_project.
        val result = projectUseCase.updateProject(notes, board?.id, true)

        trackAction(if (board != null) { "update_project" } else { "remove_project" }, result.size)
        return result
    }

    private suspend fun setPriority(notes: List<Note2>, priority: Priority): List<Note2> {
        val result = priorityUseCase.setPriority(notes, priority)

        trackAction("priority", result.size)
        return result
    }

    private suspend fun convertTo(notes: List<Note2>, type: NoteType): List<Note2> {
        val result = convertUseCase.updateNoteType(notes, type)

        // For example, NoteType.TASK logs "convert_to_task", and any other type logs
        // "convert_to_note".
        trackAction("convert_to_${if (type == NoteType.TASK) "task" else "note"}", result.size)
        return result
    }

    private suspend fun delete(notes: List<Note2>): List<Note2> {
        val result = deleteUseCase.delete(notes)

        trackAction("delete", result.size)
        return result
    }

    private suspend fun duplicate(notes: List<Note2>, options: DuplicateOptions): List<Note2> {
        val result = duplicateUseCase.duplicate(notes, options)

        trackAction("duplicate", result.size)
        return result
    }

    /**
     * For example, a delete whose use case returns three notes logs bulkAction("delete", 3).
     */
    private fun trackAction(action: String, count: Int) {
        Analytics.log(AnalyticsEvents.bulkAction(action, count))
    }

    /**
     * Each branch unpacks that action's fields, and the returned list is whatever its handler
     * produced, which for pinning is the input list itself.
     */
    suspend fun execute(action: NoteAction): List<Note2> {
        return when (action) {
            is NoteAction.UpdateBoardList -> updateProject(action.notesList, action.list)
            is NoteAction.Reschedule -> reschedule(action.notesList, action.optionsValue)
            is NoteAction.UpdatePriority -> setPriority(action.notesList, action.priorityValue)
            is NoteAction.DeleteNotes -> delete(action.notesList)
            is NoteAction.ChangeNoteType -> convertTo(action.notesList, action.typeValue)
            is NoteAction.MarkAsDone -> complete(action.notesList)
            is NoteAction.MarkAsCancelled -> cancel(action.notesList)
            is NoteAction.PinAsNotification -> pinNotes(action.notesList)
            is NoteAction.DuplicateNotes -> duplicate(action.notesList, action.optionsValue)
        }
    }
}
