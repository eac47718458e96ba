package com.obnelor.reflog.features.task.repeating.details

import app.events.TransientEvent
import app.repeat.RepeatMode
import app.repeating.RepeatingTask2
import app.ui.UiText

/**
 * Outcomes published as events. The objects carry no data, while SaveError, TaskSaved and
 * TaskDeleted carry what a listener reacts to.
 */
sealed class RepeatingTaskResult: TransientEvent {
    object Idle: RepeatingTaskResult()
    object Started: RepeatingTaskResult()
    object Done: RepeatingTaskResult()
    object Cancelled: RepeatingTaskResult()
    object Finished: RepeatingTaskResult()
    data class SaveError(val message: UiText, val mode: RepeatMode, val errorType: String): RepeatingTaskResult()
    data class TaskSaved(val task: RepeatingTask2): RepeatingTaskResult()
    data class TaskDeleted(val taskId: String): RepeatingTaskResult()
    /** The screen asks the user to confirm the delete. */
    object ConfirmDelete: RepeatingTaskResult()
    /** The task to edit is unknown or deleted. */
    object NotFound: RepeatingTaskResult()
}
