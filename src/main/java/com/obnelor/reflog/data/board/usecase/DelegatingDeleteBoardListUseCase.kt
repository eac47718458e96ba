/*
 * Deletes a board list by handing it to one of two delegates, picked by whether the list has a
 * server id. Both delegates are built lazily and share the injected repositories; only the remote
 * one also gets the note repository.
 */
package com.obnelor.reflog.data.board.usecase

import app.sorting.Project
import app.mapper.BoardListRepository as BoardRepository
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import app.notes.query.NoteDao2

class DelegatingDeleteBoardListUseCase(
        private val boardRepository: BoardRepository,
        private val noteRepository: NoteDao2,
        private val rtaskRepository: RepeatingTaskRepository
): BoardItemUseCase {

    /**
     * Built on first access, so a delegate that is never chosen is never constructed.
     */
    private val localUseCase by lazy {
        LocalDeleteBoardListUseCase(
                boardRepository = boardRepository,
                rtaskRepository = rtaskRepository
        )
    }

    private val remoteUseCase by lazy {
        RemoteDeleteBoardListUseCase(
                boardRepository = boardRepository,
                noteRepository = noteRepository,
                rtaskRepository = rtaskRepository
        )
    }

    override suspend fun updateItem(item: Project, deleteItems: Boolean): Pair<Boolean, String?> {
        // A list with no serverId goes to the local delegate; any other list goes to the remote
        // one.
        return if (item.serverId == null) {
            localUseCase.execute(item, deleteItems)
        } else {
            remoteUseCase.execute(item, deleteItems)
        }
    }
}
