/*
 * Re-posts notifications that were recorded as sent: after a one-second delay inside withIO it
 * handles task reminders, then reminders, then notes. Each pass reads the ids stored under its tag
 * in NotificationSettings, loads the matching items, removes ids whose item is gone or deleted,
 * and sends the rest through NotificationHelper.sendIfInactive. The two reminder passes stop when
 * their channel is not pinned, while the note pass has no such check.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.withIO
import kotlinx.coroutines.delay
import notes.toNotification
import app.notification2.NotificationSettings

class NotificationSender(
        private val context: Context,
        private val options: NotificationSettings
) {
    /**
     * The passes run one after another, so an exception thrown in one of them skips the passes
     * after it.
     */
    suspend fun runNotificationJobs() {
        withIO {
            delay(1000)
            sendTaskReminderNotifications(context, options)
            sendReminderNotifications(context, options)
            sendNoteNotifications(context, options)
        }
    }

    private suspend fun sendNoteNotifications(t: Context, options: NotificationSettings) {
        // The pass returns early when emptyAsNull gives null, either for the stored id list or for
        // the loaded notes.
        val notesToSend = options.getSentNotificationList("note").emptyAsNull() ?: return
        val notes = NoteRepository.getInstance().loadNotes2(notesToSend).emptyAsNull() ?: return
        // Notes are matched to active lists by id; a note whose list is not active, or has no
        // list, is built with a null project.
        val projects = BoardRepository.getInstance().getActiveListModels().associateBy { it.id }

        notes.forEach { note ->
            if (note.isDeleted) {
                // A deleted note loses its sent entry and is not posted again.
                options.removeSentNotification("note", note.noteId)
                return@forEach
            }

            val project = note.list?.listIdentifier?.let { projects[it] }
            val notification = note.toNotification(t, project, options).withOverrideAllAndShowSilently()
            NotificationHelper.sendIfInactive(t, notification)
        }
    }

    private suspend fun sendTaskReminderNotifications(t: Context, options: NotificationSettings) {
        // Reads the key "task_reminders_pinned", which counts as pinned when it is unset.
        val pinned = options.isPinned("task_reminders")
        if (!pinned) {
            error {
                "reminders for channel - task_reminders are not pinned. Don't resend notifications"
            }
            return
        }
        val remindersToSend = options.getSentNotificationList("task_reminders").emptyAsNull() ?: return
        // The list being iterated is a copy made by getSentNotificationList, so removing ids from
        // the store inside this loop does not change the iteration.
        remindersToSend.forEach { id ->
            val reminder = ReminderNotifier.loadTaskReminderAsync(t, id, true).leftValue()
            // A null left value counts as a missing reminder, and its id is dropped from the sent
            // list.
            if (reminder == null) {
                options.removeSentNotification("task_reminders", id)
            } else {
                NotificationHelper.sendIfInactive(t, reminder.notification)
            }
        }
    }

    private suspend fun sendReminderNotifications(t: Context, options: NotificationSettings) {
        val pinned = options.isPinned("reminders")
        if (!pinned) {
            error {
                "reminders for channel - reminders are not pinned. Don't resend notifications"
            }
            return
        }
        val remindersToSend = options.getSentNotificationList("reminders").emptyAsNull() ?: return
        val repository = ReminderRepositoryImpl.getInstance()
        remindersToSend.forEach { id ->
            val reminder = repository.getReminder(id)
            // A missing reminder and a deleted one are handled the same way: the id is removed and
            // nothing is sent.
            if (reminder == null || reminder.isDeleted) {
                options.removeSentNotification("reminders", id)
            } else {
                val notification = ReminderNotifier.buildRepeatingReminder(t, reminder, false)
                                        .withOverrideAllAndShowSilently()
                NotificationHelper.sendIfInactive(t, notification)
            }
        }
    }
}
