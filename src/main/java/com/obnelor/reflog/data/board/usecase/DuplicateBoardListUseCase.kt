/*
 * Copies a board list and its notes into a new list. It loads the source list, copies it with the
 * requested name and color, and saves it to get an id. It then fetches the source list's notes,
 * puts them in manual order and filters them by status. The remaining notes go to the note loader
 * with options that target the saved list. Returns null if the source list is not found or the
 * save returns null.
 */
package com.obnelor.reflog.data.board.usecase

import app.sorting.Project
import app.sorting.sortByManualOrder
import app.mapper.BoardListRepository as BoardRepository
import app.checklist.SyncMode
import com.obnelor.reflog.features.note.shared.NoteDetailsLoader
import app.duplicate2.DuplicateBoardListOptions
import app.duplicate2.DuplicateNotesBoardListOption
import app.duplicate.DuplicateOptions
import app.notes.mapping.NoteFilter
import com.obnelor.reflog.data.db.repository.NoteRepository
import notes.ItemStatus as TaskStatus
import java.time.ZonedDateTime

class DuplicateBoardListUseCase(
        private val boardRepository: BoardRepository,
        private val noteRepository: NoteRepository,
        private val duplicateNoteUseCase: NoteDetailsLoader
) {

    suspend fun duplicateBoardList(boardId: String, options: DuplicateBoardListOptions): Project? {
        val board = boardRepository.getListByIdAsync(boardId) ?: return null

        // serverId is null and synced is false, so the copy is not linked to the source list's
        // server record. Both timestamps are set to the current time.
        val duplicateBoard = board.copy(
            id = "",
            serverId = null,
            name = options.name,
            color = options.color,
            createdAt = ZonedDateTime.now(),
            updatedAt = ZonedDateTime.now(),
            syncedAt = null,
            isDeleted = false
        )

        // The notes are attached to the saved copy's id, not to the empty id set on the copy
        // above.
        val savedBoard = boardRepository.saveListAsync(duplicateBoard) ?: return null
        val notes = noteRepository.queryNotesAsync(NoteFilter.BoardListTasks(listId = boardId, notPending = false))

        // Done and cancelled notes are kept only when the matching option is set; notes with any
        // other status are always kept.
        val sortedNotes = notes.sortByManualOrder().filter { note ->
            when (note.taskStatus) {
                TaskStatus.DONE -> options.withCompleted
                TaskStatus.CANCELLED -> options.withCancelled
                else -> true
            }
        }

        // Checklists are always copied in full; only the date handling comes from the caller's
        // options.
        val duplicateOptions = DuplicateOptions(
            date = options.dateOptions,
            checklistOption = SyncMode.COPY_ALL,
            listOptions = DuplicateNotesBoardListOption(savedBoard.id)
        )

        duplicateNoteUseCase.loadNotes(sortedNotes, duplicateOptions)
        return savedBoard
    }
}
