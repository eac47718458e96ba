package com.obnelor.reflog.features.reminders.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.obnelor.reflog.broadcasts.NotificationActions
import com.obnelor.reflog.data.notification.NotificationData
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.features.reminders.snooze.SnoozeActivity
import com.obnelor.reflog.utils.PendingIntents
import app.notes.InstanceStatusFactory

import ui.resolve

/**
 * These keys must match those read in FullScreenNotificationActivity.showFromExtras.
 */
object FullScreenNotificationIntents {
    const val EXTRA_SUMMARY = "e_summary"
    const val EXTRA_TITLE = "e_title"
    const val EXTRA_DESCRIPTION = "e_description"
    const val EXTRA_DISMISS = "e_dismiss"
    const val EXTRA_TAG = "e_tag"
    const val EXTRA_ENTITY_ID = "e_entity_id"

    fun buildIntent(context: Context, notification: NotificationData): Intent {
        val intent = Intent(context, FullScreenNotificationActivity::class.java)
        // A missing summary becomes "", which the activity hides.
        intent.putExtra(EXTRA_SUMMARY, notification.summaryText?.let { resolve(it, context) } ?: "")
        intent.putExtra(EXTRA_TITLE, resolve(notification.titleValue, context))
        // alarmDescription, when set, is used in place of contentValue.
        intent.putExtra(
            EXTRA_DESCRIPTION,
            resolve(notification.alarmDescription ?: notification.contentValue, context)
        )
        intent.putExtra(EXTRA_TAG, notification.tagValue)
        intent.putExtra(EXTRA_ENTITY_ID, notification.entityIdValue)
        notification.snooze?.let { SnoozeActivity.putExtras(intent, it) }
        // Done extras make the activity offer mark-done.
        notification.done?.let {
            NotificationActions.putDoneExtras(
                intent,
                it.doneItemId,
                InstanceStatusFactory.defaultStatus(),
                it.doneItemKey
            )
        }
        // Pinned notifications get the mark-complete action on the full screen.
        intent.putExtra(EXTRA_DISMISS, notification.isPinned)
        // Without these extras the activity refuses to show and finishes.
        NotificationHelper.putNotificationExtras(
            intent,
            notification.id,
            notification.tagValue,
            notification.itemIdValue
        )
        return intent
    }

    fun buildPendingIntent(context: Context, notification: NotificationData): PendingIntent {
        val intent = buildIntent(context, notification)
        return PendingIntents.createPendingActivity(context, notification.id, intent)
    }
}
