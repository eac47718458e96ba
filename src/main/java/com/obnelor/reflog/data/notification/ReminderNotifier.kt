package com.obnelor.reflog.data.notification

import android.content.Context
import app.notification.NotificationSettings
import app.notes.query.toNotification
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.withIO
import kotlinx.coroutines.delay

class ReminderNotifier(
    private val context: Context,
    private val options: NotificationSettings
) {
    /**
     * Reposts three groups in a fixed order, each read from its own sent list in options: task
     * reminders, then reminders, then note notifications.
     */
    suspend fun resendNotifications() = withIO {
        delay(1000)

        postTaskReminders(context, options)
        postReminders(context, options)
        postNoteNotifications(context, options)
    }

    private suspend fun postNoteNotifications(context: Context, options: NotificationSettings) {
        // A missing or empty id list stops here without touching the database. Whatever
        // loadNotes2 returns is what gets reposted, and an empty result stops as well.
        options.getSentNotificationList("note").emptyAsNull()
            ?.let { noteIds ->
                NoteRepositoryImpl.getInstance().loadNotes2(noteIds).emptyAsNull()
            }
            ?.let { notes ->
                val lists = BoardListRepositoryProvider.getInstance().getActiveListModels().associateBy { it.id }
                notes.forEach { note ->
                    if (note.deleted) {
                        options.removeSentNotification("note", note.id)
                        return@forEach
                    }
                    // The list is found by listId among the projects. A note with no list,
                    // or an id not among them, is mapped with null.
                    note.toNotification(context, note.list?.let { lists[it.listId] }, options)
                        .withSilentOverride()
                        .let { NotificationHelper.showIfInactive(context, it) }
                }
            }
    }

    private suspend fun postTaskReminders(context: Context, options: NotificationSettings) {
        // When the channel is not pinned nothing is reposted for this group; only an error is logged.
        if (options.isPinned("task_reminders")) {
            options.getSentNotificationList("task_reminders").emptyAsNull()?.forEach {
                // The elvis fallback runs whenever the let chain yields null, which includes a
                // reminder whose load has no left value. That id is then removed from
                // "task_reminders" instead of being shown.
                ReminderNotificationFactory.loadTaskReminder(context, it, true).leftValue()?.let {
                    NotificationHelper.showIfInactive(context, it.notification)
                } ?: options.removeSentNotification("task_reminders", it)
            }
        } else {
            e { "reminders for channel - task_reminders are not pinned. Don't resend notifications" }
        }
    }

    private suspend fun postReminders(context: Context, options: NotificationSettings) {
        if (options.isPinned("reminders")) {
            options.getSentNotificationList("reminders")
                .emptyAsNull()
                ?.let { items ->
                    val repository = ReminderRepositoryImpl.getInstance()
                    // Missing or deleted reminders are not shown. Their ids, and any whose chain
                    // yields null, are removed from "reminders".
                    items.forEach {
                        repository.getReminder(it)
                            ?.takeIf { reminder -> !reminder.deleted }
                            ?.let { reminder ->
                                ReminderNotificationFactory.buildReminderItem(context, reminder,false)
                                    .withSilentOverride()
                                    .let { notification ->
                                        NotificationHelper.showIfInactive(context, notification)
                                    }
                            } ?: options.removeSentNotification("reminders", it)
                    }
                }
        } else {
            e { "reminders for channel - reminders are not pinned. Don't resend notifications" }
        }
    }

}
