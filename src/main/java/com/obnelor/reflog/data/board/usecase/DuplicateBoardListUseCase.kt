package com.obnelor.reflog.data.board.usecase

import app.sorting.Project
import boardlists.sortByManualOrder
import app.mapping.BoardRepository
import app.checklist.SyncMode
import com.obnelor.reflog.features.note.shared.NoteDetailsLoader
import app.duplicate2.DuplicateBoardListOptions
import app.duplicate2.DuplicateNotesBoardListOption
import app.duplicate.DuplicateOptions
import app.notes.query.NoteDao2
import app.notes.query.NoteFilter
import notes.ItemStatus as TaskStatus
import xk.t_2

class DuplicateBoardListUseCase(
        private val boardRepository: BoardRepository,
        private val noteRepository: NoteDao2,
        private val duplicateNoteUseCase: NoteDetailsLoader
) {

    /**
     * Returns null when the source list is not found; otherwise returns the saved copy, whose id
     * the notes below are attached to.
     */
    suspend fun duplicateBoardList(boardId: String, options: DuplicateBoardListOptions): Project? {
        val board = boardRepository.getBoardList(boardId) ?: return null

        // serverId is null and synced is false, so the copy is not linked to the source list's
        // server record. Both timestamps are set to the same call result.
        val duplicateBoard = board.copy(
            id = "",
            serverId = null,
            title = options.displayName,
            color = options.color,
            created = t_2.H(),
            updated = t_2.H(),
            synced = false,
            deleted = false,
            deletedAt = null
        )

        val savedBoard = boardRepository.saveBoardList(duplicateBoard)
        val notes = noteRepository.countNotesByQuery(NoteFilter.BoardListFilter(boardId = boardId, false))

        // Notes are put in manual order before filtering. Completed and cancelled notes are copied
        // only when the options ask for them; every other status is always copied.
        val sortedNotes = sortByManualOrder(notes).filter { note ->
            when (note.taskStatus) {
                TaskStatus.DONE -> options.isWithCompleted
                TaskStatus.CANCELLED -> options.isWithCancelled
                else -> true
            }
        }

        // The list must be saved first, because the notes are placed into savedBoard.id.
        // Checklists are copied in full.
        val duplicateOptions = DuplicateOptions(
            dateOptions = options.dateOptions,
            checklistSyncMode = SyncMode.COPY_ALL,
            duplicateNotesBoardListOption = DuplicateNotesBoardListOption(savedBoard.id)
        )

        duplicateNoteUseCase.loadNotes(sortedNotes, duplicateOptions)
        return savedBoard
    }
}
