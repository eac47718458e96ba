/*
 * Keeps the board lists for the selector and creates new lists in coroutines. Initialize loads the
 * active lists through a MutexCache into a map keyed by id and marks the state initialized.
 * CreateBoardList saves a new list at the next position, posts it on ResultBus, reloads the map
 * and then emits BoardListCreated for the UI.
 */
package com.obnelor.reflog.features.board.component.selector

import app.sorting.Project
import app.ui.nullIfEmpty
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.data.board.usecase.BoardOrderUseCase
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.domain.cache.MutexCache
import com.obnelor.reflog.features.board.BoardDestination
import com.obnelor.reflog.features.board.BoardItemFactory
import com.obnelor.reflog.features.board.BoardResult

class BoardListSelectorViewModel: ValueViewModel<BoardListSelectorState>(BoardListSelectorState()) {

    private val repository = BoardRepository.getInstance()
    /**
     * Caches the loaded map; it must be cleared after a save, or getOrLoad would return the stale
     * map.
     */
    private val boardListCache = MutexCache()

    sealed class Action: actions.Action {
        // handleAction never reads source.
        data class Initialize(val source: String): Action()
        data class CreateBoardList(val name: String, val color: String?): Action()
    }

    sealed class Event: app.events.subscriptions.Event {
        data class BoardListCreated(val list: Project): Event()
    }

    private fun emitEvent(event: app.events.subscriptions.Event) {
        this.postEvent(event)
    }

    override fun handleAction(action: actions.Action) {
        when(action) {
            is Action.Initialize -> {
                this.launch {
                    setState(state.copy(
                        initialized = true,
                        boardLists = boardListCache.getOrLoad {
                            repository.getActiveListModels().associateBy {
                                it.id
                            }
                        } as Map<String, Project>
                    ))
                }
            }

            is Action.CreateBoardList -> {
                createList(action.name, action.color)
            }
        }
    }

    private fun createList(title: String, color: String?) {
        // An empty title is dropped before any coroutine starts.
        title.nullIfEmpty() ?: return

        this.launch {
            val ordering = BoardOrderUseCase(repository).getNextPosition()
            val list = BoardItemFactory.createBoardItem(title, color, ordering.toFloat())
            // If the save returns null, nothing is posted, reloaded or emitted.
            val saved = repository.saveListAsync(list) ?: return@launch

            ResultBus.getFirstInstance().post(
                "list_created",
                BoardResult.fromList(BoardDestination.NOTE_DETAILS, saved)
            )

            // Clearing first makes the next getOrLoad query the repository, so the new list
            // appears in the map.
            boardListCache.clear()

            setState(state.copy(
                boardLists = boardListCache.getOrLoad {
                    repository.getActiveListModels().associateBy {
                        it.id
                    }
                } as Map<String, Project>
            ))

            // Emitted only after the reloaded map has been set.
            emitEvent(Event.BoardListCreated(saved))
        }
    }

}
