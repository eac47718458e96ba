/*
 * Turns stored reminders into NotificationItem values and hands them to NotificationHelper. For
 * task reminders, load walks from the single reminder to its linked note. It rejects missing,
 * wrong-type, deleted or completed cases with a reason string in Right. Otherwise it returns, in
 * Left, the notification plus the note's other reminder notifications to cancel. Repeating
 * reminders are fetched from the repository, optionally checked for being due, and built by
 * buildReminderItem. Both builders read channel settings through NotificationPreferences and
 * ChannelSettingsLoader, and use the reminder id's hashCode with a fixed tag as the notification
 * identity.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import app.mapping.toBoardListModel
import app.notes.DraftFilters
import notes.NoteType as ItemType
import app.notification.ActionResult
import app.notification.CancelNotificationItem
import app.notification.ChannelSettingsLoader
import app.notification.NotificationDoneAction
import app.notification.NotificationSnoozeAction
import app.reminder.model.EventType
import app.reminder.model.Reminder2
import app.reminder.model.evaluate
import app.reminder.model.SingleReminder2
import app.reminder.mapping.toSingleReminderModel
import app.reminder2.AndroidReminderTexts
import app.reminder2.NotificationContentBuilder
import app.reminder2.NotificationFormatter
import app.reminder2.ReminderSubject
import app.ui.toUiText
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.ReminderDao
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.Either
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withIO
import experiments.FeatureFlag2
import experiments.isEnabled
import java.time.ZonedDateTime
import com.obnelor.reflog.utils.Either.Left
import com.obnelor.reflog.utils.Either.Right

object ReminderNotificationFactory {

    /**
     * Lists the note's other reminders as cancel targets, excluding the one being shown. Each uses
     * tag "task_reminders" and the reminder id's hashCode, matching how load builds its
     * notification, so changing either scheme stops cancellation from matching.
     */
    private fun getTaskReminderCancelItems(dao: ReminderDao, taskId: String, reminderId: String): List<CancelNotificationItem> {
        return dao.getNoteRemindersForNote(taskId)
            .filter { it.reminderId != reminderId }
            .map {
                CancelNotificationItem(
                    id = it.reminderId.hashCode(),
                    tag = "task_reminders",
                    itemId = it.reminderId
                )
            }
    }

    /**
     * Does blocking database and repository reads, so the public callers wrap it in withIO. Each
     * early exit logs a message and returns a short reason in Right.
     */
    private fun load(context: Context, reminderId: String, fullScreen: Boolean = false, isSnooze: Boolean = false): Either<TaskReminderNotificationResult, String> {
        val dao = ReflogApp.database.reminderDao()
        val reminder = dao.getSingleReminder(reminderId)?.toSingleReminderModel()

        if (reminder == null) {
            e { reminderNotFoundMessage(reminderId) }
            return Right("not found")
        }

        if (reminder.parentType != EventType.TASK) {
            e { invalidParentMessage(reminder) }
            return Right("invalid type")
        }

        // Takes the first non-empty note id linked to the reminder. If there is none, task stays
        // null and the load fails with "entity not found".
        val taskId = dao.getNotesForReminderId(reminder.identifier).firstOrNull { it.isNotEmpty() }
        val task = taskId?.let { NoteRepositoryImpl.getInstance().getNote(it) }

        if (task == null) {
            e { noteNotFoundMessage() }
            return Right("entity not found")
        }

        if (task.deleted) {
            e { noteDeletedMessage() }
            return Right("entity deleted")
        }

        // Notes that are not tasks always pass. Tasks pass only while DraftFilters reports their
        // status as pending, so a finished task gets no reminder.
        val isTaskEligible = DraftFilters.isPending(task.taskStatus) || task.type != ItemType.TASK
        if (!isTaskEligible) {
            e { taskCompletedMessage() }
            return Right("task completed")
        }

        // The list name only feeds the notification text. A note without a list, or a list id the
        // board dao does not return, gives null.
        val list = task.list?.listId
            ?.let { ReflogApp.database.boardDao().getList(it) }?.toBoardListModel()

        val type = NotificationType.TASK_REMINDERS
        val prefs = NotificationPreferences(context)
        val settings = ChannelSettingsLoader.load(prefs, type.id)

        // A done button is offered only when the channel enables it and the note is of task type.
        val doneAction = if (settings.done && task.type == ItemType.TASK) {
            NotificationDoneAction(task.id, "note")
        } else {
            null
        }

        val snoozeOpt = if (prefs.isSnoozeActivated()) {
            NotificationSnoozeAction(
                itemId = reminder.identifier,
                itemKey = "single_reminder_id",
                entityType = "note",
                entityId = task.id
            )
        } else {
            null
        }

        val contentBuilderTexts = dateTexts(context)
        val ctx = ReminderSubject.Task(task, list?.name, reminder.timestamp, isSnooze)

        // Content is computed for the current moment, with date wording supplied by
        // AndroidReminderTexts.
        val content = NotificationContentBuilder.build(ctx, ZonedDateTime.now(), contentBuilderTexts)
        // The body prefers the content's context, then its body, then an empty string. The note
        // description feeds alarmDescription only when the note title is not blank.
        val notification = NotificationItem(
            id = reminder.identifier.hashCode(),
            tag = "task_reminders",
            itemId = reminder.identifier,
            entityId = task.id,
            group = "task_reminders",
            channelId = type.id,
            title = toUiText(content.title),
            content = toUiText(content.context ?: content.body ?: ""),
            summaryText = content.group?.let { toUiText(it) },
            path = NoteFactory.createNoteById(task.id),
            pinned = settings.pinned,
            fullScreen = settings.fullScreen,
            priority = type.priority,
            done = doneAction,
            snooze = snoozeOpt,
            externalAlarm = settings.sound != null,
            slots = NotificationFormatter.build(content, shouldShowReminderName()),
            alarmDescription = NotificationFormatter.buildContextText(content, if (task.title.isBlank()) null else task.description)?.let { toUiText(it) }
        ).let {
            // The fullScreen argument does not set the fullScreen field, which comes from channel
            // settings; it only applies withSilentOverride to the built item.
            if (fullScreen) {
                it.withSilentOverride()
            } else {
                it
            }
        }

        return Left(
            TaskReminderNotificationResult(
                notification = notification,
                notificationsToDismiss = getTaskReminderCancelItems(
                    dao = dao,
                    taskId = task.id,
                    reminderId = reminder.identifier
                )
            )
        )
    }

    private fun noteNotFoundMessage(): String {
        return "Note not found. return"
    }

    private fun noteDeletedMessage(): String {
        return "Note is deleted"
    }

    private fun taskCompletedMessage(): String {
        return "Task is completed"
    }

    private fun reminderNotFoundMessage(id: String): String {
        return "Unable to load single reminder: $id"
    }

    private fun invalidParentMessage(reminder: SingleReminder2): String {
        return "Invalid parent type: ${reminder.parentType}"
    }


    private fun dateTexts(context: Context): AndroidReminderTexts {
        return AndroidReminderTexts(context, DateFormatter.create(context))
    }

    /**
     * Loads on the IO context with isSnooze left false, leaving display and cancellation to the
     * caller.
     */
    suspend fun loadTaskReminder(context: Context, reminderId: String, fullScreen: Boolean): Either<TaskReminderNotificationResult, String> {
        return withIO {
            load(context, reminderId, fullScreen)
        }
    }

    suspend fun showNoteReminders(context: Context, reminderId: String, fullScreen: Boolean = false, isSnooze: Boolean = false): ActionResult {
        return withIO {
            val either = load(context, reminderId, fullScreen, isSnooze)
            // On success, the note's other reminder notifications are cancelled before the new one
            // is shown, so older reminders for the same note are cleared first.
            val result = either.mapLeftSuspend {
                for (item in it.notificationsToDismiss) {
                    NotificationHelper.cancelNotification(context, item)
                }

                NotificationHelper.showNotification(context, it.notification)
            }
            // When no success result came back, the Right reason becomes the failure message, or
            // "unknown" if there is none.
            result ?: ActionResult.Failure(either.rightValue() ?: "unknown")
        }
    }

    private fun reminderNotFoundInRepositoryMessage(reminderId: String): String {
        return "Unable to load reminder: $reminderId"
    }

    /**
     * True on Samsung devices or when the REMINDER_NAME_IN_BODY flag is on; buildReminderItem uses
     * only the device check.
     */
    private fun shouldShowReminderName(): Boolean {
        return NotificationHelper.isSamsungDevice() || FeatureFlag2.REMINDER_NAME_IN_BODY.isEnabled()
    }

    suspend fun fetchAndShowReminder(
        context: Context,
        id: String,
        isSnooze: Boolean,
        checkValid: Boolean,
        fullScreen: Boolean
    ): ActionResult {
        val reminder = ReminderRepositoryImpl.getInstance().getReminder(id)
        if (reminder == null) {
            e { reminderNotFoundInRepositoryMessage(id) }
            return ActionResult.Failure("not found")
        }

        val reminderDueResult = reminder.evaluate(ZonedDateTime.now())
        // Snoozed reminders and calls with checkValid false skip the due check. For example,
        // isSnooze false, checkValid true and an invalid evaluation return Failure "not valid"
        // without showing anything.
        if (!isSnooze && checkValid && !reminderDueResult.valid) {
            return ActionResult.Failure("not valid")
        }

        // Full screen is requested only when the caller asks for it and the reminder's skipSync is
        // false; buildReminderItem also requires the channel setting.
        val notification = buildReminderItem(context, reminder, fullScreen && !reminder.skipSync, isSnooze)

        return NotificationHelper.showNotification(context, notification)
    }

    /**
     * The done and snooze actions both target the reminder id itself, and path is null, so tapping
     * links to no note.
     */
    fun buildReminderItem(context: Context, reminder: Reminder2, fullScreen: Boolean, isSnooze: Boolean = false): NotificationItem {
        val type = NotificationType.REMINDERS
        val prefs = NotificationPreferences(context)

        val notificationSettings = ChannelSettingsLoader.load(prefs, type.id)

        val doneAction = if (notificationSettings.done) {
            NotificationDoneAction(
                reminder.id,
                "reminder"
            )
        } else {
            null
        }

        val snoozeOpt = if (prefs.isSnoozeActivated()) {
            NotificationSnoozeAction(
                itemId = reminder.id,
                itemKey = "reminder_id",
                entityType = "repeating_reminder",
                entityId = reminder.id
            )
        } else {
            null
        }

        val ctx = ReminderSubject.Repeating(reminder, isSnooze)
        val content = NotificationContentBuilder.build(ctx, ZonedDateTime.now(), dateTexts(context))

        return NotificationItem(
            id = reminder.id.hashCode(),
            tag = "reminders",
            itemId = reminder.id,
            entityId = reminder.id,
            group = "reminders",
            channelId = type.id,
            title = toUiText(content.title),
            content = toUiText(content.context ?: content.body ?: ""),
            summaryText = content.group?.let { toUiText(it) },
            path = null,
            pinned = notificationSettings.pinned,
            fullScreen = (fullScreen && notificationSettings.fullScreen),
            priority = type.priority,
            done = doneAction,
            snooze = snoozeOpt,
            externalAlarm = notificationSettings.sound != null,
            slots = NotificationFormatter.build(content, NotificationHelper.isSamsungDevice()),
            alarmDescription = NotificationFormatter.buildContextText(
                content,
                if (reminder.title.isBlank()) null else reminder.description
            )?.let { toUiText(it) }
        )
    }
}
