/*
 * Lists the inputs the repeating-task details screen can send. Each case is an Action, so it can
 * be dispatched like any other. Some cases start the screen (Initialize, Loading), some carry user
 * edits (time, duration, checklist, board, title and description), and the rest deliver data
 * loaded from a regular task or a bookmark.
 */
package com.obnelor.reflog.features.task.repeating.details

import app.tasks.Note2 as Note
import bookmark.Bookmark
import checklists.Checklist
import com.obnelor.reflog.features.checklist.EditableChecklist
import app.sorting.Project
import java.time.DayOfWeek
import java.time.LocalTime
import actions.Action

sealed class RepeatingTaskDetailsState: Action {

    object Idle: RepeatingTaskDetailsState()

    /**
     * Every id is nullable, so an initialization may name none, one or several sources.
     */
    data class Initialize(
        val weekStartsAt: DayOfWeek,
        val taskId: String?,
        val bookmarkId: String?,
        val regularTaskId: String?) : RepeatingTaskDetailsState()

    object Loading: RepeatingTaskDetailsState()

    data class SaveState(val title: String, val description: String): RepeatingTaskDetailsState()
    data class SaveTask(
        val title: String,
        val description: String,
        val checklist: EditableChecklist?,
        val request: TaskSaveRequest): RepeatingTaskDetailsState()
    data class UpdateTime(val time: LocalTime?): RepeatingTaskDetailsState()
    data class UpdateDuration(val minutes: Int?): RepeatingTaskDetailsState()

    data class UpdateChecklist(val checklist: Checklist): RepeatingTaskDetailsState()

    data class UpdateBoardList(val list: Project?): RepeatingTaskDetailsState()

    data class RegularTaskLoaded(val task: Note): RepeatingTaskDetailsState()

    data class BookmarkLoaded(val bookmark: Bookmark): RepeatingTaskDetailsState()
}
