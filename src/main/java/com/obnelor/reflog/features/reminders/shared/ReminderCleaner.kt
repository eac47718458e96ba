/*
 * Cancels reminder notifications. deleteRemindersForNote reads a note's reminders on the IO
 * context, then switches to the main thread and passes each reminder id to cancelReminders.
 * cancelReminders hands NotificationHelper a cancel item under the "task_reminders" tag.
 */
package com.obnelor.reflog.features.reminders.shared

import app.notification.CancelNotificationItem
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain

object ReminderCleaner {

    suspend fun deleteRemindersForNote(noteId: String) {
        withIO {
            val reminders = ReflogApp.database.reminderDao().getNoteRemindersForNote(noteId)
            withMain {
                reminders.forEach { reminder ->
                    cancelReminders(reminder.reminderId)
                }
            }
        }
    }

    fun cancelReminders(reminderId: String) {
        enqueueCancellation(reminderId, "task_reminders")
    }

    private fun enqueueCancellation(taskId: String, tag: String) {
        // The numeric id is taskId.hashCode(), so two different ids with equal hashes yield the
        // same number.
        NotificationHelper.cancelNotification(
            ReflogApp.getInstance(),
            CancelNotificationItem(taskId.hashCode(), tag, taskId)
        )
    }
}
