/*
 * Deletes a board list that exists only on the device. Lists with a server id are refused; when
 * deleteTasks is set, the list's repeating tasks are deleted first, and any left undeleted go
 * through RepeatingTaskManager before the board repository removes the list.
 */
package com.obnelor.reflog.data.board.usecase

import app.mapper.BoardListRepository
import app.sorting.Project
import com.obnelor.reflog.data.task.repeating.RepeatingTaskGenerator
import com.obnelor.reflog.data.task.repeating.RepeatingTaskManager
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.utils.withIO

class LocalDeleteBoardListUseCase(
        private val boardRepository: BoardListRepository,
        private val rtaskRepository: RepeatingTaskRepository

) : BoardUseCase {
    /**
     * Every outcome pairs a flag with an empty message: true only after the list is removed.
     */
    override suspend fun execute(list: Project, deleteTasks: Boolean): Pair<Boolean, String> {
        return withIO {
            if (list.serverId != null) {
                return@withIO Pair(false, "")
            }

            if (deleteTasks) {
                val tasks = boardRepository.getRepeatingTaskMappingsForList(list.id).map { it.repeatingTaskId }

                // Keeps the tasks not yet deleted; an empty result skips straight to
                // removing the list.
                rtaskRepository.getTasksByIds(tasks).filter { !it.deleted }.apply {
                    if (isNotEmpty()) {
                        // Tasks already synced with the server can't be removed locally.
                        if (this.find { it.serverId != null } != null) {
                            return@withIO Pair(false, "")
                        }

                        val rtaskManager = RepeatingTaskManager(rtaskRepository, RepeatingTaskGenerator())
                        this.forEach {
                            rtaskManager.deleteTask(it)
                        }
                    }
                }
            }

            boardRepository.saveListWithNotes(list, deleteTasks)
            Pair(true, "")
        }
    }
}
