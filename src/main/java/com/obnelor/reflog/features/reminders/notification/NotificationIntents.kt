/*
 * Builds the intent that launches FullScreenNotificationActivity from a ClientState, plus a
 * PendingIntent around it using the notification id. Text fields are resolved to strings when the
 * intent is built, so the activity reads plain strings under the EXTRA_ keys. Snooze, mark-done
 * and scheduler extras are written by their own helpers, so the matching parsers can read them
 * back.
 */
package com.obnelor.reflog.features.reminders.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.obnelor.reflog.broadcasts.MarkDoneActions
import com.obnelor.reflog.data.notification.ClientState
import com.obnelor.reflog.data.notification.NotificationScheduler
import com.obnelor.reflog.features.reminders.snooze.SnoozeActivity
import com.obnelor.reflog.utils.PendingIntents
import model.TaskActions
import ui.resolve

object NotificationIntents {

    /**
     * Keys the activity reads back by the same constants.
     */
    const val EXTRA_SUMMARY = "e_summary"
    const val EXTRA_TITLE = "e_title"
    const val EXTRA_DESCRIPTION = "e_description"
    const val EXTRA_DISMISS = "e_dismiss"
    const val EXTRA_TAG = "e_tag"
    const val EXTRA_ENTITY_ID = "e_entity_id"

    fun createIntent(context: Context, notification: ClientState): Intent {
        return Intent(context, FullScreenNotificationActivity::class.java).apply {
            // A missing summary is written as empty, so the activity's blank check hides it.
            putExtra(EXTRA_SUMMARY, notification.summary?.resolve(context) ?: "")
            putExtra(EXTRA_TITLE, notification.title.resolve(context))

            // The description falls back to fallbackDescription when it is null.
            val description = notification.description ?: notification.fallbackDescription

            putExtra(EXTRA_DESCRIPTION, description.resolve(context))
            putExtra(EXTRA_TAG, notification.tag)
            putExtra(EXTRA_ENTITY_ID, notification.entityId)
            // Snooze and mark-done extras are written only when present; without them the activity
            // hides those buttons.
            notification.snooze?.let {
                SnoozeActivity.putSnoozeConfig(this, it)
            }

            notification.reminderAction?.let {
                MarkDoneActions.putExtras(this, it.actionId, TaskActions.type(), it.actionKey)
            }
            putExtra(EXTRA_DISMISS, notification.dismiss)
            // The activity's parseReminderExtras needs these; without them it cannot set up and
            // finishes.
            NotificationScheduler.putExtras(this, notification.id, notification.tag, notification.entityType)
        }
    }

    /**
     * The notification id is passed to PendingIntents.create along with the full-screen intent.
     */
    fun createPendingIntent(context: Context, notification: ClientState): PendingIntent {
        return PendingIntents.create(
                context,
                notification.id,
                createIntent(context, notification)
        )
    }
}
