/*
 * Changes the status of tasks and handles what follows each change. Bulk updates filter the input,
 * stamp every remaining task with one timestamp, cancel its reminders and save the batch in one
 * call. Single updates go through the repository's status update, then reschedule reminders, log
 * analytics, broadcast the new note, trigger a sync and, when a task becomes due, start a
 * review-prompt check.
 */
package com.obnelor.reflog.features.note.shared

import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.notes.mapping.playUndoSound
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.note.NoteBroadcast
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.reminders.shared.ReminderScheduler
import com.obnelor.reflog.features.user.review.ReviewPromptManager
import q7.ItemStatus
import app.tasks.Note2
import notes.NoteType
import q7.StatusHelper
import q7.TaskActions
import v5.fromLabel
import java.time.ZonedDateTime

open class NoteTaskUpdater(
    private val noteRepository: NoteRepository
) {
    suspend fun reorderTasks(taskItems: List<Note2>) = prepareBulkUpdate(taskItems, TaskActions.defaultStatus())

    suspend fun moveTasks(taskItems: List<Note2>) = prepareBulkUpdate(taskItems, TaskActions.alternateStatus())

    private suspend fun prepareBulkUpdate(taskItems: List<Note2>, newStatus: ItemStatus): List<Note2> {
        val now = ZonedDateTime.now()
        // Takes the closing date from the one shared timestamp when the new status counts as due,
        // and clears it to null otherwise.
        val dateUpdated = if (StatusHelper.isDueStatus(newStatus)) now else null

        // Skips logs and tasks already in the target status, so they are not logged, saved or
        // returned; an empty result still reaches saveAll.
        val items = taskItems.filter { it.type == NoteType.TASK && it.status != newStatus }

        items.forEach { item -> Analytics.log(AnalyticsEvents.taskStatusChanged(item, "bulk", newStatus)) }

        val updatedTasks = items.map { it ->
            it.copy(
                    status = newStatus,
                    dateUpdated = now,
                    dateClosed = dateUpdated
            )
        }

        // Cancels every reminder attached to each changed task, whatever the new status is.
        cancelReminders(updatedTasks)

        noteRepository.saveAll(updatedTasks)

        return updatedTasks
    }

    suspend fun updateStatusById(id: String, status: ItemStatus, source: String?, playSound: Boolean) {
        // An unknown id returns without any effect.
        val task = noteRepository.findById(id) ?: return
        if (task.type == NoteType.LOG || task.status == status) {
            return
        }

        val newTask = updateTaskStatus(task, status, NoteScreen.OTHER, source)
        // A null result means updateTaskStatus skipped the change, so no sound plays.
        if (playSound && newTask != null && newTask.type == NoteType.TASK) {
            playUndoSound(newTask.status, SonificationManager.getInstance())
        }
    }

    open suspend fun updateTaskStatus(
        task: Note2,
        status: ItemStatus,
        sender: NoteScreen,
        source: String? = null
    ): Note2? {
        // Returning null tells callers that nothing was saved, broadcast or synced.
        if (task.type == NoteType.LOG) {
            return null
        }
        if (task.status == status) {
            return null
        }

        val newTask = noteRepository.updateStatus(task, status)

        if (StatusHelper.isScheduled(status)) {
            ReminderScheduler.reschedule(task.id)
        }

        // Logs the task as it was before the update; the sender name is the label used when no
        // source is given.
        Analytics.log(AnalyticsEvents.taskStatusChanged(task, source?.fromLabel() ?: sender.name, status))

        NoteBroadcast.Update(sender, newTask).send()

        ReflogApp.syncManager().triggerSync()

        // Checks the type of the task as it was before the update.
        if (task.type == NoteType.TASK && StatusHelper.isDueStatus(status)) {
            ReviewPromptManager.startDelayedCheck()
        }
        return newTask
    }

    private fun cancelReminders(tasks: List<Note2>) {
        tasks.flatMap { it.reminders }
                .map { it.id }
                .forEach {
                    ReminderScheduler.cancel(it)
                }
    }

}
