/*
 * Loads the open tasks due before today, splits them into the timeline and board tabs, and runs
 * bulk note actions on the checked rows of the shown tab. Every screen input arrives through
 * handleAction. Load fetches in a coroutine and posts Loaded back, which replaces both lists.
 * Toggles and select-all rewrite row flags, and bulk actions hand the checked tasks to the
 * dispatcher and then reload. The isTimeline flag in state decides which list every selection and
 * action touches.
 */
package com.obnelor.reflog.features.note.unfinished

import actions.Action
import analytics.AnalyticsEvents
import analytics.logEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.mapper.BoardListRepository
import app.reschedule.BulkRescheduleOptions
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.note.shared.NoteAction
import com.obnelor.reflog.features.note.shared.NoteActionDispatcher
import java.time.LocalDate
import java.time.ZoneId

/**
 * The unfinished tasks screen: the open tasks due before today, on two tabs (timeline: no board
 * list, board: in a board list). Every task starts checked; the bulk actions apply to the checked
 * tasks of the shown tab, and the lists reload afterwards.
 */
class UnfinishedTasksViewModel(
    private val noteRepository: NoteRepository,
    private val boardRepository: BoardListRepository,
    private val noteActions: NoteActionDispatcher
) : BaseViewModel<UnfinishedTasksState>(UnfinishedTasksState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is UnfinishedTasksAction.Load -> load()
            is UnfinishedTasksAction.Loaded -> setState(state.copy(isLoaded = true, timeline = action.timeline, boardTasks = action.boardTasks))
            is UnfinishedTasksAction.SetTimeline -> setState(state.copy(isTimeline = action.isTimeline))
            is UnfinishedTasksAction.SelectAll -> {
                AnalyticsEvents.unfinishedTasksSelectAll.logEvent()
                setChecked(true)
            }
            is UnfinishedTasksAction.DeselectAll -> {
                AnalyticsEvents.unfinishedTasksDeselectAll.logEvent()
                setChecked(false)
            }
            is UnfinishedTasksAction.ToggleTimeline -> setState(state.copy(timeline = state.timeline.replacing(action.item)))
            is UnfinishedTasksAction.ToggleBoard -> setState(state.copy(boardTasks = state.boardTasks.replacing(action.item)))
            is UnfinishedTasksAction.MoveToToday ->
                apply("today") { NoteAction.Reschedule(it, BulkRescheduleOptions(true, LocalDate.now(), 0)) }
            is UnfinishedTasksAction.MarkDone -> apply("done") { NoteAction.MarkAsDone(it) }
            is UnfinishedTasksAction.Delete -> apply("delete") { NoteAction.DeleteNotes(it) }
            is UnfinishedTasksAction.MoveToBoard -> launch {
                // Moving to a board list takes two steps: this emits the picker with the active
                // lists, and the pick returns as SelectBoard.
                emit(UnfinishedTasksEvent.ShowBoardPicker(boardRepository.getActiveListModels()))
            }
            is UnfinishedTasksAction.SelectBoard -> launch {
                // The lists are fetched again rather than kept from the picker, so an id that is
                // no longer among the active lists gives null and no action runs.
                val board = boardRepository.getActiveListModels().firstOrNull { it.id == action.id }
                if (board != null) {
                    apply("board") { NoteAction.UpdateBoardList(it, board) }
                }
            }
        }
    }

    private fun load() {
        launch {
            // The cutoff is local midnight at the start of today, in the device's zone, as epoch
            // seconds.
            val startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
            val tasks = noteRepository.getUnfinishedTasksBefore2(startOfToday)
            // Keyed by id so each task's list id resolves to its Project; a task whose list is not
            // active gets a null boardList but still lands on the board tab, since task.list is
            // non-null.
            val boards = boardRepository.getActiveListModels().associateBy { it.id }
            val items = tasks.map { task ->
                TaskItem(task, isDone = true, isTimeline = task.list == null, boardList = task.list?.let { boards[it.listId] })
            }
            // Posted as an action, so the new lists reach state through handleAction like any
            // other change.
            postAction(UnfinishedTasksAction.Loaded(items.filter { it.isTimeline }, items.filter { !it.isTimeline }))
        }
    }

    private fun setChecked(checked: Boolean) {
        // Snapshot once, so the tab check and the copy use the same state.
        val state = state
        if (state.isTimeline) {
            setState(state.copy(timeline = state.timeline.map { it.copy(isDone = checked) }))
        } else {
            setState(state.copy(boardTasks = state.boardTasks.map { it.copy(isDone = checked) }))
        }
    }

    /** Runs the bulk action on the checked tasks of the shown tab, then reloads. */
    private fun apply(name: String, action: (List<app.tasks.Note2>) -> NoteAction) {
        val state = state
        // Captured before launch, so the analytics after the await report the tab and row count
        // from when the action started, even if the tab changes meanwhile.
        val shown = if (state.isTimeline) state.timeline else state.boardTasks
        val selected = shown.filter { it.isDone }.map { it.task }
        // With nothing checked, no action runs and nothing reloads.
        if (selected.isEmpty()) {
            emit(UnfinishedTasksEvent.EmptySelection)
            return
        }
        launch {
            val updated = noteActions.execute(action(selected))
            // For example, 3 of 5 shown rows checked and all 3 updated logs 3 and 5.
            AnalyticsEvents.unfinishedTasksAction(name, if (state.isTimeline) "timeline" else "board", updated.size, shown.size).logEvent()
            emit(UnfinishedTasksEvent.DismissDialog)
            // The reload checks every row again, since load builds each item with isDone true.
            load()
        }
    }

    /**
     * Matches by task id; an item whose id is absent leaves the list unchanged.
     */
    private fun List<TaskItem>.replacing(item: TaskItem): List<TaskItem> =
        map { if (it.task.id == item.task.id) item else it }
}

/** Builds the unfinished tasks view model on the app's repositories. */
class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * The same view model is returned whatever modelClass asks for, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val noteRepository = NoteRepositoryImpl.getInstance()
        val boardRepository = BoardRepository.getInstance()
        return UnfinishedTasksViewModel(
            noteRepository,
            boardRepository,
            NoteActionDispatcher(noteRepository, boardRepository, ChecklistRepositoryImpl.getInstance())
        ) as T
    }
}
