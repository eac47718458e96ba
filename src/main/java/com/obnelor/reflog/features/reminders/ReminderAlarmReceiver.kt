/*
 * Handles reminder alarm broadcasts. Alarms carrying a legacy integer id are cancelled; otherwise
 * the receiver reads a user reminder id or a task reminder id from the extras, starts the
 * sonification manager and posts the matching notification. A feature flag picks the delivery path
 * for each broadcast: a GlobalScope coroutine, or a goAsync PendingResult with an 8-second limit.
 * Each path first tracks a received event. It then reports through logDeliveryResult or
 * logDeliveryFailure with the elapsed time since delivery began, unless the go_async timeout
 * cancels it first.
 */
package com.obnelor.reflog.features.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.notification.ReminderNotificationFactory
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withIO
import analytics.Analytics
import analytics.AnalyticsEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.notification.ActionResult
import app.alarm.ReminderManager
import strings.sanitize
import experiments.FeatureFlag
import experiments.isEnabled

class ReminderAlarmReceiver: BroadcastReceiver() {

    /**
     * The mode and type strings are sent as analytics path and type values, so changing them
     * changes the reported data.
     */
    companion object {
        private const val LEGACY_MODE = "legacy"
        private const val GO_ASYNC_MODE = "go_async"
        private const val USER_REMINDER_TYPE = "user_reminder"
        private const val TASK_REMINDER_TYPE = "task_reminder"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        d { "reminder alarm receiver: $intent" }

        if (context == null || intent == null) {
            return
        }

        // A broadcast without extras carries no id and is ignored silently, unlike the logged case
        // at the end.
        val extras = intent.extras ?: return

        // An Int under "reminder_id" marks a legacy alarm: it is cancelled and nothing is shown. A
        // String under the same key falls through and is read below as a user reminder id.
        if (extras.containsKey("reminder_id")) {
            val id = extras.get("reminder_id")
            if (id is Int) {
                d { "Legacy reminder id found. $id" }
                ReminderManager.getInstance().cancelById(id.toInt(), "legacy")
                return
            }
        }

        val isSnooze = extras.getBoolean("snooze", false)
        val goAsyncEnabled = FeatureFlag.REMINDER_GO_ASYNC_DELIVERY.isEnabled()
        // getString returns the default "" when the key is missing, null or not a String, so the
        // empty check below stands for "absent".
        val reminderId = extras.getString("reminder_id", "")!!

        // A user reminder id takes precedence; "single_reminder_id" is read only when
        // "reminder_id" yields an empty string.
        if (reminderId.isNotEmpty()) {
            if (goAsyncEnabled) {
                deliverGoAsyncUserReminder(context, reminderId, isSnooze)
            } else {
                deliverLegacyUserReminder(context, reminderId, isSnooze)
            }
            return
        }

        val taskId = extras.getString("single_reminder_id", "")!!
        if (taskId.isNotEmpty()) {
            if (goAsyncEnabled) {
                deliverGoAsyncTaskReminder(context, taskId, isSnooze)
            } else {
                deliverLegacyTaskReminder(context, taskId, isSnooze)
            }
            return
        }

        // Reached only when both ids are empty.
        e { "No reminder id found" }
    }

    private fun deliverLegacyTaskReminder(context: Context, reminderId: String, isSnooze: Boolean) {
        // The start time is taken before analytics and scheduling, so the reported elapsed time
        // covers the whole delivery.
        val receiverStartedAt = System.currentTimeMillis()
        Analytics.track(AnalyticsEvents.reminderAlarmReceived(LEGACY_MODE, TASK_REMINDER_TYPE, isSnooze))

        // No PendingResult is held here, so the system considers the broadcast finished as soon as
        // onReceive returns, while this coroutine keeps running.
        GlobalScope.launch {
            try {
                ReflogApp.getInstance().sonificationManager.start()
                val result = withIO {
                    ReminderNotificationFactory.showNoteReminders(context, reminderId, isSnooze = isSnooze)
                }
                logDeliveryResult(result, LEGACY_MODE, TASK_REMINDER_TYPE, receiverStartedAt)
            } catch (error: Throwable) {
                logDeliveryFailure(error, LEGACY_MODE, TASK_REMINDER_TYPE, receiverStartedAt)
            }
        }
    }

    private fun deliverGoAsyncTaskReminder(context: Context, reminderId: String, isSnooze: Boolean) {
        val receiverStartedAt = System.currentTimeMillis()
        Analytics.track(AnalyticsEvents.reminderAlarmReceived(GO_ASYNC_MODE, TASK_REMINDER_TYPE, isSnooze))
        // goAsync must be called on onReceive's thread before it returns; the PendingResult keeps
        // the broadcast open until finish is called.
        val pendingResult = goAsync()

        CoroutineScope(Dispatchers.Default).launch {
            try {
                // The 8-second limit includes starting the sonification manager. On timeout the
                // block is cancelled and returns null without throwing, so neither logging method
                // runs.
                withTimeoutOrNull(8_000) {
                    ReflogApp.getInstance().sonificationManager.start()
                    val result = ReminderNotificationFactory.showNoteReminders(context, reminderId, isSnooze = isSnooze)
                    logDeliveryResult(result, GO_ASYNC_MODE, TASK_REMINDER_TYPE, receiverStartedAt)
                }
            } catch (error: Throwable) {
                logDeliveryFailure(error, GO_ASYNC_MODE, TASK_REMINDER_TYPE, receiverStartedAt)
            } finally {
                // The finally block releases the broadcast on every outcome: success, exception or
                // timeout.
                pendingResult.finish()
            }
        }
    }

    private fun deliverLegacyUserReminder(context: Context, reminderId: String, isSnooze: Boolean) {
        val receiverStartedAt = System.currentTimeMillis()
        Analytics.track(AnalyticsEvents.reminderAlarmReceived(LEGACY_MODE, USER_REMINDER_TYPE, isSnooze))

        GlobalScope.launch {
            try {
                ReflogApp.getInstance().sonificationManager.start()
                // User reminders are fetched with checkValid and fullScreen set, which the task
                // path does not pass.
                val result = ReminderNotificationFactory.fetchAndShowReminder(
                    context = context,
                    id = reminderId,
                    isSnooze = isSnooze,
                    checkValid = true,
                    fullScreen = true
                )
                logDeliveryResult(result, LEGACY_MODE, USER_REMINDER_TYPE, receiverStartedAt)
            } catch (error: Throwable) {
                logDeliveryFailure(error, LEGACY_MODE, USER_REMINDER_TYPE, receiverStartedAt)
            }
        }
    }

    private fun deliverGoAsyncUserReminder(context: Context, reminderId: String, isSnooze: Boolean) {
        val receiverStartedAt = System.currentTimeMillis()
        Analytics.track(AnalyticsEvents.reminderAlarmReceived(GO_ASYNC_MODE, USER_REMINDER_TYPE, isSnooze))
        val pendingResult = goAsync()

        CoroutineScope(Dispatchers.Default).launch {
            try {
                withTimeoutOrNull(8_000) {
                    ReflogApp.getInstance().sonificationManager.start()
                    val result = ReminderNotificationFactory.fetchAndShowReminder(
                        context = context,
                        id = reminderId,
                        isSnooze = isSnooze,
                        checkValid = true,
                        fullScreen = true
                    )
                    logDeliveryResult(result, GO_ASYNC_MODE, USER_REMINDER_TYPE, receiverStartedAt)
                }
            } catch (error: Throwable) {
                logDeliveryFailure(error, GO_ASYNC_MODE, USER_REMINDER_TYPE, receiverStartedAt)
            } finally {
                pendingResult.finish()
            }
        }
    }

    /**
     * Because Throwable is caught, cancellation exceptions are reported here too.
     */
    private fun logDeliveryFailure(error: Throwable, mode: String, reminderType: String, startedAt: Long) {
        // For example, started at 1000 and failing at 3400 reports elapsedMs = 2400.
        val elapsedMs = System.currentTimeMillis() - startedAt
        e { "reminder delivery failed ($mode/$reminderType): $error" }
        // The original error is kept as the cause, under a message naming the mode and reminder
        // type.
        ReflogApp.getInstance().getInitializers().logException(Exception("Reminder delivery failed: $mode/$reminderType", error))
        Analytics.track(
            AnalyticsEvents.reminderNotificationFailed(
                path = mode,
                type = reminderType,
                reason = "exception:${error.javaClass.simpleName}",
                elapsedMs = elapsedMs
            )
        )
    }

    private fun logDeliveryResult(result: ActionResult, mode: String, reminderType: String, startedAt: Long) {
        val elapsedMs = System.currentTimeMillis() - startedAt
        // A result for which isDismissed() is true is tracked as posted, and the method stops
        // there.
        if (result.isDismissed()) {
            Analytics.track(
                AnalyticsEvents.reminderNotificationPosted(
                    path = mode,
                    type = reminderType,
                    elapsedMs = elapsedMs
                )
            )
            return
        }

        Analytics.track(
            AnalyticsEvents.reminderNotificationFailed(
                path = mode,
                type = reminderType,
                reason = result.failureReason()?.sanitize() ?: "unknown",
                elapsedMs = elapsedMs
            )
        )
    }
}
