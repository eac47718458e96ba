package com.obnelor.reflog.features.note.unfinished

import actions.Action
import app.checklist.ChecklistMetadata
import app.events.TransientEvent
import app.sorting.Project
import app.tags.MiniTag
import app.tasks.Note2
import priority.Priority
import java.time.LocalDate

/**
 * What a row of the unfinished tasks screen shows. isDone is the row's check: a checked task is
 * one the chosen bulk action applies to.
 */
interface TaskDetails {
    val title: String
    val description: String
    val priority: Priority
    val checklist: ChecklistMetadata?
    val tags: Set<MiniTag>
    val boardList: Project?
    val isDone: Boolean
}

/**
 * An unfinished task from before today. isTimeline tells the tab it is listed on: the timeline
 * (no board list) or the board tab (in a board list).
 */
data class TaskItem(
    val task: Note2,
    override val isDone: Boolean,
    val isTimeline: Boolean,
    override val boardList: Project?
) : TaskDetails {
    override val title: String get() = task.title
    override val description: String get() = task.description
    override val priority: Priority get() = task.priority
    override val checklist: ChecklistMetadata? get() = task.checklist
    override val tags: Set<MiniTag> get() = task.tags
}

/** The day a task was due; tasks without a date count as today's. */
fun Note2.toLocalDate(): LocalDate = timestamp?.date ?: LocalDate.now()

data class UnfinishedTasksState(
    val isLoaded: Boolean = false,
    val isTimeline: Boolean = true,
    val timeline: List<TaskItem> = emptyList(),
    val boardTasks: List<TaskItem> = emptyList()
)

sealed class UnfinishedTasksAction : Action {
    object Load : UnfinishedTasksAction()
    data class Loaded(val timeline: List<TaskItem>, val boardTasks: List<TaskItem>) : UnfinishedTasksAction()
    data class SetTimeline(val isTimeline: Boolean) : UnfinishedTasksAction()
    object SelectAll : UnfinishedTasksAction()
    object DeselectAll : UnfinishedTasksAction()
    data class ToggleTimeline(val item: TaskItem) : UnfinishedTasksAction()
    data class ToggleBoard(val item: TaskItem) : UnfinishedTasksAction()

    /** The checked tasks of the shown tab move to today. */
    object MoveToToday : UnfinishedTasksAction()

    /** Asks for a board list (ShowBoardPicker); the pick comes back as SelectBoard. */
    object MoveToBoard : UnfinishedTasksAction()
    data class SelectBoard(val id: String) : UnfinishedTasksAction()
    object MarkDone : UnfinishedTasksAction()
    object Delete : UnfinishedTasksAction()
}

sealed class UnfinishedTasksEvent : TransientEvent {
    object EmptySelection : UnfinishedTasksEvent()
    object DismissDialog : UnfinishedTasksEvent()
    data class ShowBoardPicker(val boards: List<Project>) : UnfinishedTasksEvent()
}
