package com.obnelor.reflog.data.notification

import android.content.Context
import mapper.toModel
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
import domain.toSingleReminder2
import app.reminder2.AndroidReminderTexts
import app.reminder2.NotificationContentBuilder
import app.reminder2.NotificationFormatter
import app.reminder2.ReminderSubject
import text.toBoardListId
import text.toTextResource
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

/**
 * Builds notification items for single task reminders and repeating reminders. Each item is posted
 * under a tag and a hashed id that later calls reuse to cancel it.
 */
object ReminderNotificationFactory {

    /**
     * Lists the other reminders of the same task so their notifications can be dismissed when this
     * one fires. The id and tag must match what load posts: the hashCode of the reminder id under
     * "task_reminders".
     */
    private fun getTaskReminderCancelItems(dao: ReminderDao, taskId: String, reminderId: String): List<CancelNotificationItem> {
        return dao.getNoteRemindersForNote(taskId)
            .filter { it.reminderId != reminderId }
            .map {
                CancelNotificationItem(
                    id = it.reminderId.hashCode(),
                    tag = "task_reminders",
                    groupKey = it.reminderId
                )
            }
    }

    /**
     * Left holds the notification and the items to dismiss; right holds a short failure reason.
     * Checks run in order and the first failure returns, so a missing reminder is reported before
     * a wrong parent, a missing note or a deleted note.
     */
    private fun load(context: Context, reminderId: String, fullScreen: Boolean = false, isSnooze: Boolean = false): Either<TaskReminderNotificationResult, String> {
        val dao = ReflogApp.instance.reminderDao()
        val reminder = dao.getSingleReminder(reminderId)?.toSingleReminder2()

        if (reminder == null) {
            e { reminderNotFoundMessage(reminderId) }
            return Either.right("not found")
        }

        if (reminder.parent != EventType.TASK) {
            e { invalidParentMessage(reminder) }
            return Either.right("invalid type")
        }

        // The first non-empty note id is used and blank ids are skipped. No id at all leads to the
        // "entity not found" result.
        val taskId = dao.getNotesForReminderId(reminder.identifier)?.firstOrNull { it.isNotEmpty() }
        val task = taskId?.let { NoteRepositoryImpl.instance.findNote(it) }

        if (task == null) {
            e { noteNotFoundMessage() }
            return Either.right("entity not found")
        }

        if (task.isDeleted) {
            e { noteDeletedMessage() }
            return Either.right("entity deleted")
        }

        val isTaskEligible = DraftFilters.isCompleted(task.taskStatus) || task.type != ItemType.TASK
        if (!isTaskEligible) {
            e { taskCompletedMessage() }
            return Either.right("task completed")
        }

        // A missing list id or list leaves the list name null instead of failing.
        val list = task.list?.listIdentity?.let { toBoardListId(it) }
            ?.let { ReflogApp.instance.boardDao().getList(it) }?.toModel()

        val type = NotificationType.TASK_REMINDERS
        val prefs = NotificationPreferences(context)
        val settings = ChannelSettingsLoader.load(prefs, type.id)

        // The done action is attached only to items of type TASK, even when the channel enables
        // it.
        val doneAction = if (settings.done && task.type == ItemType.TASK) {
            NotificationDoneAction(task.identifier, "note")
        } else {
            null
        }

        // Snooze targets this single reminder but groups under the task id, the same as the
        // notification.
        val snoozeOpt = if (prefs.isSnoozeActivated()) {
            NotificationSnoozeAction(
                id = reminder.identifier,
                field = "single_reminder_id",
                entityType = "note",
                groupKey = task.identifier
            )
        } else {
            null
        }

        val contentBuilderTexts = dateTexts(context)
        val ctx = ReminderSubject.TaskSubject(task, list?.name, reminder.timeValue, isSnooze)

        val content = NotificationContentBuilder.build(ctx, ZonedDateTime.now(), contentBuilderTexts)
        // The id and tag must stay in step with getTaskReminderCancelItems. Text is an empty
        // string when content has neither context nor body. The body goes into alarmText only when
        // the title is not blank.
        val notification = NotificationItem(
            id = reminder.identifier.hashCode(),
            tag = "task_reminders",
            identifier = reminder.identifier,
            groupKey = task.identifier,
            group = "task_reminders",
            channelId = type.id,
            title = content.titleText.toTextResource(),
            text = (content.context ?: content.body ?: "").toTextResource(),
            bigText = content.group?.toTextResource(),
            goTo = NoteFactory.createNoteById(task.identifier),
            pinned = settings.pinned,
            fullScreen = settings.fullScreen,
            priority = type.priority,
            doneAction = doneAction,
            snoozeAction = snoozeOpt,
            playSound = settings.sound != null,
            fields = NotificationFormatter.build(content, shouldShowReminderName()),
            alarmText = NotificationFormatter.buildContextText(content, if (task.title.isBlank()) null else task.body)?.toTextResource()
        ).let {
            // Only a caller asking for full screen gets withSilentOverride. The item's own
            // fullScreen flag comes from channel settings either way.
            if (fullScreen) {
                it.withSilentOverride()
            } else {
                it
            }
        }

        return Either.left(
            TaskReminderNotificationResult(
                notification = notification,
                notificationsToDismiss = getTaskReminderCancelItems(
                    dao = dao,
                    taskId = task.identifier,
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
        return "Invalid parent type: ${reminder.parent}"
    }


    private fun dateTexts(context: Context): AndroidReminderTexts {
        return AndroidReminderTexts(context, DateFormatter.forContext(context))
    }

    /**
     * isSnooze keeps its default of false here. load does DAO and repository reads, so it runs
     * inside withIO.
     */
    suspend fun loadTaskReminder(context: Context, reminderId: String, fullScreen: Boolean): Either<TaskReminderNotificationResult, String> {
        return withIO {
            load(context, reminderId, fullScreen)
        }
    }

    /**
     * Sibling reminders of the task are cancelled before the new one is shown. A failed load gives
     * Failure with its reason, or "unknown" when no reason is present.
     */
    suspend fun showNoteReminders(context: Context, reminderId: String, fullScreen: Boolean = false, isSnooze: Boolean = false): ActionResult {
        return withIO {
            val either = load(context, reminderId, fullScreen, isSnooze)
            val result = either.mapLeftSuspend {
                for (item in it.notificationsToDismiss) {
                    NotificationHelper.cancelNotification(context, item)
                }

                NotificationHelper.showNotification(context, it.notification)
            }
            result ?: ActionResult.Failure(either.rightValue() ?: "unknown")
        }
    }

    private fun reminderNotFoundInRepositoryMessage(reminderId: String): String {
        return "Unable to load reminder: $reminderId"
    }

    /**
     * Task reminders add the feature flag on top of the Samsung check. Repeating reminders in
     * buildReminderItem use the Samsung check only.
     */
    private fun shouldShowReminderName(): Boolean {
        return NotificationHelper.isSamsungDevice() || isEnabled(FeatureFlag2.REMINDER_NAME_IN_BODY)
    }

    suspend fun fetchAndShowReminder(
        context: Context,
        id: String,
        isSnooze: Boolean,
        checkValid: Boolean,
        fullScreen: Boolean
    ): ActionResult {
        val reminder = ReminderRepositoryImpl.instance.getReminder(id)
        if (reminder == null) {
            e { reminderNotFoundInRepositoryMessage(id) }
            return ActionResult.Failure("not found")
        }

        val reminderDueResult = reminder.evaluate(ZonedDateTime.now())
        // Snoozed reminders, and callers passing checkValid = false, skip the due check. They show
        // even when evaluate reports the reminder as not valid.
        if (!isSnooze && checkValid && !reminderDueResult.valid) {
            return ActionResult.Failure("not valid")
        }

        // Reminders with isSkipSync never ask for full screen.
        val notification = buildReminderItem(context, reminder, fullScreen && !reminder.isSkipSync, isSnooze)

        return NotificationHelper.showNotification(context, notification)
    }

    /**
     * Builds the item for a repeating reminder. stableId is the id source, the identifier and the
     * group key, and the item opens nothing on tap.
     */
    fun buildReminderItem(context: Context, reminder: Reminder2, fullScreen: Boolean, isSnooze: Boolean = false): NotificationItem {
        val type = NotificationType.REMINDERS
        val prefs = NotificationPreferences(context)

        val notificationSettings = ChannelSettingsLoader.load(prefs, type.id)

        // Unlike task reminders, the done action depends only on the channel setting.
        val doneAction = if (notificationSettings.done) {
            NotificationDoneAction(
                reminder.stableId,
                "reminder"
            )
        } else {
            null
        }

        val snoozeOpt = if (prefs.isSnoozeActivated()) {
            NotificationSnoozeAction(
                id = reminder.stableId,
                field = "reminder_id",
                entityType = "repeating_reminder",
                groupKey = reminder.stableId
            )
        } else {
            null
        }

        val ctx = ReminderSubject.RepeatingSubject(reminder, isSnooze)
        val content = NotificationContentBuilder.build(ctx, ZonedDateTime.now(), dateTexts(context))

        // Full screen needs both the caller's request and the channel setting. Text is empty when
        // content has neither context nor body.
        return NotificationItem(
            id = reminder.stableId.hashCode(),
            tag = "reminders",
            identifier = reminder.stableId,
            groupKey = reminder.stableId,
            group = "reminders",
            channelId = type.id,
            title = content.titleText.toTextResource(),
            text = (content.context ?: content.body ?: "").toTextResource(),
            bigText = content.group?.toTextResource(),
            goTo = null,
            pinned = notificationSettings.pinned,
            fullScreen = (fullScreen && notificationSettings.fullScreen),
            priority = type.priority,
            doneAction = doneAction,
            snoozeAction = snoozeOpt,
            playSound = notificationSettings.sound != null,
            fields = NotificationFormatter.build(content, NotificationHelper.isSamsungDevice()),
            alarmText = NotificationFormatter.buildContextText(
                content,
                if (reminder.title.isBlank()) null else reminder.descriptionText
            )?.toTextResource()
        )
    }
}
