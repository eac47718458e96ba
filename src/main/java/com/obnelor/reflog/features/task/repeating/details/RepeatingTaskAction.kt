/*
 * Declares the closed set of actions for the repeating-task details code. Because the class is
 * sealed and internal, a when over it can be exhaustive, and all subtypes stay in this module.
 */
package com.obnelor.reflog.features.task.repeating.details

import actions.Action
import bookmark.Bookmark2
import app.checklist.Checklist2
import com.obnelor.reflog.features.checklist.UpdatedChecklist
import app.sorting.Project
import app.tasks.Note2
import java.time.DayOfWeek
import java.time.LocalTime

internal sealed class RepeatingTaskAction: Action {
    /**
     * Any of the three ids may be null, and all of them may be null together.
     */
    data class Initialize(
            val weekStartsAt: DayOfWeek,
            val taskId: String?,
            val bookmarkId: String?,
            val regularTaskId: String?): RepeatingTaskAction()

    data class BookmarkLoaded(val bookmark: Bookmark2): RepeatingTaskAction()
    data class RegularTaskLoaded(val task: Note2): RepeatingTaskAction()

    data class UpdateDuration(val minutes: Int?): RepeatingTaskAction()
    data class UpdateTime(val time: LocalTime?): RepeatingTaskAction()
    data class UpdateBoardList(val list: Project?): RepeatingTaskAction()
    data class UpdateChecklist(val checklist: Checklist2): RepeatingTaskAction()
    data class SaveTask(val title: String, val description: String, val checklist: UpdatedChecklist?, val request: RepeatingDetailsAction): RepeatingTaskAction()
    data class SaveState(val title: String, val description: String): RepeatingTaskAction()

    /**
     * Retry and Dismiss carry no data, so each is a single shared instance.
     */
    object Retry: RepeatingTaskAction()
    object Dismiss: RepeatingTaskAction()
}
