/*
 * Routes a board list deletion by the list's server id: lists without one go to the local use
 * case, lists with one to the remote use case.
 */
package com.obnelor.reflog.data.board.usecase

import app.mapper.BoardListRepository
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.sorting.Project
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository

class BoardDeleteUseCase(
        private val boardRepository: BoardListRepository,
        private val noteRepository: NoteRepository,
        private val rtaskRepository: RepeatingTaskRepository

) : BoardUseCase {
    /**
     * Each delegate is built lazily on first use, so a run that only takes one path never
     * constructs the other.
     */
    private val localUseCase by lazy {
        LocalDeleteBoardListUseCase(boardRepository, rtaskRepository)
    }

    private val remoteUseCase by lazy {
        RemoteDeleteBoardListUseCase(boardRepository, noteRepository, rtaskRepository)
    }

    override suspend fun execute(list: Project, deleteTasks: Boolean): Pair<Boolean, String> {
        return if (list.serverId == null) {
            localUseCase.execute(list, deleteTasks)
        } else {
            remoteUseCase.execute(list, deleteTasks)
        }
    }
}
