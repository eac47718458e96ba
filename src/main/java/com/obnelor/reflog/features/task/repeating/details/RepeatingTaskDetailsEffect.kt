/*
 * One-off events the details screen emits for its view, typed as TransientEvent rather than
 * lasting state; most carry no data, while saves, deletes and save errors carry the result the
 * view needs.
 */
package com.obnelor.reflog.features.task.repeating.details

import app.events.TransientEvent
import app.repeating.RepeatingTask2 as RepeatingTask
import app.repeat.RepeatMode
import app.ui.UiText
sealed class RepeatingTaskDetailsEffect: TransientEvent {
    object Ready: RepeatingTaskDetailsEffect()
    data class TaskSaved(val task: RepeatingTask): RepeatingTaskDetailsEffect()
    data class TaskDeleted(val taskId: String): RepeatingTaskDetailsEffect()
    data class SaveError(val message: UiText, val mode: RepeatMode, val errorType: String): RepeatingTaskDetailsEffect()
    object Dismissed: RepeatingTaskDetailsEffect()
    object Cancelled: RepeatingTaskDetailsEffect()
    object Done: RepeatingTaskDetailsEffect()
    object Closed: RepeatingTaskDetailsEffect()
}
