/*
 * Keeps one ongoing, silent quick-add notification on channel create_task, always posted under tag
 * create_task and id 1308, so each post replaces the previous one. The full form carries reply
 * actions, while shorter forms show a saved or error title, or a message. At most one delayed
 * refresh is held in pendingRefresh on a main-thread Handler. Each cancel, and each show that goes
 * ahead, clears it first so a stale refresh cannot overwrite newer content. Every show call does
 * nothing while quick add is off.
 */
package com.obnelor.reflog.data.notification

import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import app.platform.PendingIntentFactory
import app.reminders.NlpLanguageGate
import com.obnelor.reflog.R

object QuickAddNotifier {

    /**
     * Key under which each reply action's RemoteInput stores the typed title, so whatever reads
     * the reply must use this same key.
     */
    const val QUICK_ADD_TASK_TITLE = "quick_add_task_title"

    enum class DueDateOption {
        TODAY,
        TOMORROW,
        NO_DATE
    }

    /**
     * Bound to the main looper, so the delayed refresh runs on the main thread. pendingRefresh is
     * the only handle kept, so at most one refresh is tracked at a time.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var pendingRefresh: Runnable? = null

    private fun createAction(
        iconRes: Int,
        title: String,
        intent: PendingIntent?,
        replyAction: RemoteInput
    ): NotificationCompat.Action {
        return NotificationCompat.Action.Builder(iconRes, title, intent)
            .addRemoteInput(replyAction)
            .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
            .build()
    }

    private fun showCreateTaskNotification(
        context: Context
    ) {
        val builder = NotificationCompat.Builder(context, "create_task")
            .setSmallIcon(R.drawable.ic_quick_add_notification)
            .setContentTitle(context.getString(R.string.quick_add_notification_title))
            .setContentIntent(PendingIntentFactory.mainPendingIntent(context, 48))

        // One RemoteInput is shared by every action. The actions differ only in their
        // PendingIntent, which is what tells today, tomorrow and no date apart.
        val replyAction = RemoteInput.Builder(QUICK_ADD_TASK_TITLE)
            .setLabel(context.getString(R.string.quick_add_notification_action_add_label))
            .build()

        // With NLP the typed text itself is parsed, so one action is enough. Otherwise three
        // actions pick the due date.
        if (NlpLanguageGate.shouldUseNlp()) {
            builder.setContentText(context.getString(R.string.quick_add_notification_nlp_description))

            builder.addAction(
                createAction(
                    R.drawable.ic_add,
                    context.getString(R.string.quick_add_notification_action_add_nlp),
                    PendingIntentFactory.quickAddReplyPendingIntent(context),
                    replyAction
                )
            )

        } else {
            builder.setContentText(context.getString(R.string.quick_add_notification_description))

            builder.addAction(
                createAction(
                    R.drawable.ic_today,
                    context.getString(R.string.quick_add_notification_action_today),
                    PendingIntentFactory.quickAddTodayPendingIntent(context),
                    replyAction
                )
            )

            builder.addAction(
                createAction(
                    R.drawable.ic_tomorrow,
                    context.getString(R.string.quick_add_notification_action_tomorrow),
                    PendingIntentFactory.quickAddTomorrowPendingIntent(context),
                    replyAction
                )
            )

            builder.addAction(
                createAction(
                    R.drawable.ic_add,
                    context.getString(R.string.quick_add_notification_action_no_date),
                    PendingIntentFactory.quickAddReplyNoDatePendingIntent(context),
                    replyAction
                )
            )
        }

        // Ongoing and not auto-cancelled, so the user cannot swipe it away; silent and alert-once
        // keep repeated reposts quiet.
        builder
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setSilent(true)
            .setAutoCancel(false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        NotificationManagerCompat.from(context)
            .notify("create_task", 1308, builder.build())
    }

    private fun cancelPendingRefresh() {
        pendingRefresh?.let { handler.removeCallbacks(it) }
        pendingRefresh = null
    }

    private fun refreshIfEnabled(context: Context) {
        if (NotificationPreferences.getInstance().isQuickAddActivated()) {
            showCreateTaskNotification(context)
        }
    }

    fun cancel(context: Context) {
        cancelPendingRefresh()
        // Clearing the refresh first stops a queued runnable from reposting right after the
        // cancel.
        NotificationManagerCompat.from(context).cancel("create_task", 1308)
    }

    /**
     * Replaces any earlier queued refresh, so calling twice within the delay leaves only the later
     * one. The runnable keeps the application context rather than the one passed in.
     */
    fun scheduleRefresh(context: Context, delayInMilli: Long) {
        cancelPendingRefresh()

        val appContext = context.applicationContext
        // The preference is checked again when the runnable fires, so switching quick add off
        // during the delay prevents the repost.
        val runnable = Runnable { refreshIfEnabled(appContext) }
        pendingRefresh = runnable
        handler.postDelayed(runnable, delayInMilli)
    }

    fun showNotification(context: Context) {
        if (!NotificationPreferences.getInstance().isQuickAddActivated()) {
            return
        }

        cancelPendingRefresh()

        showCreateTaskNotification(context)
    }

    /**
     * Posts a bare title with no actions or content intent and schedules nothing, so it stays
     * until another show call replaces it.
     */
    fun showTitleNotification(context: Context, hasError: Boolean) {
        if (!NotificationPreferences.getInstance().isQuickAddActivated()) {
            return
        }

        cancelPendingRefresh()

        val appContext = context.applicationContext
        val titleRes = if (hasError) R.string.quick_add_notification_title_empty_error else R.string.quick_add_notification_title_saved
        val notification = NotificationCompat.Builder(appContext, "create_task")
            .setSmallIcon(R.drawable.ic_quick_add_notification)
            .setContentTitle(appContext.getString(titleRes))
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setSilent(true)
            .setAutoCancel(false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

        NotificationManagerCompat.from(appContext).notify("create_task", 1308, notification)
    }

    fun showNotificationWithMessage(context: Context, message: Int) {
        if (!NotificationPreferences.getInstance().isQuickAddActivated()) {
            return
        }

        cancelPendingRefresh()

        val appContext = context.applicationContext
        val notification = NotificationCompat.Builder(appContext, "create_task")
            .setSmallIcon(R.drawable.ic_quick_add_notification)
            .setContentTitle(appContext.getString(R.string.quick_add_notification_title))
            .setContentText(appContext.getString(message))
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setSilent(true)
            .setAutoCancel(false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

        NotificationManagerCompat.from(appContext).notify("create_task", 1308, notification)
        // For example, a message posted now is replaced by the full notification with its actions
        // about 1.8 seconds later, if quick add is still on.
        scheduleRefresh(appContext, 1800L)
    }

}
