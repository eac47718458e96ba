/*
 * Builds the Intent that opens FullScreenNotificationActivity from a NotificationItem, resolving
 * its texts to strings and copying its tag, entity id and notification identifiers into extras.
 * Snooze and mark-done extras are added only when the item has those actions. buildPendingIntent
 * wraps buildIntent's result with PendingIntents, passing the notification id along, so both
 * methods carry the same extras.
 */
package com.obnelor.reflog.features.reminders.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.obnelor.reflog.broadcasts.ItemStatusActions as MarkDoneActions
import com.obnelor.reflog.data.notification.NotificationItem
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.data.notification.NotificationHelper.putNotificationExtras
import com.obnelor.reflog.features.reminders.snooze.SnoozeActivity
import com.obnelor.reflog.utils.PendingIntents
import app.notes.InstanceStatusFactory

import app.ui.toStringValue

object FullScreenNotificationIntents {
    const val EXTRA_SUMMARY = "e_summary"
    const val EXTRA_TITLE = "e_title"
    const val EXTRA_DESCRIPTION = "e_description"
    const val EXTRA_DISMISS = "e_dismiss"
    const val EXTRA_TAG = "e_tag"
    const val EXTRA_ENTITY_ID = "e_entity_id"

    fun buildIntent(context: Context, notification: NotificationItem): Intent {
        val intent = Intent(context, FullScreenNotificationActivity::class.java)
        // A null summary is stored as an empty string, so this extra is always present.
        intent.putExtra(EXTRA_SUMMARY, notification.summaryText?.toStringValue(context) ?: "")
        intent.putExtra(EXTRA_TITLE, notification.title.toStringValue(context))
        // alarmDescription, when set, is used in place of content.
        intent.putExtra(
            EXTRA_DESCRIPTION,
            (notification.alarmDescription ?: notification.content).toStringValue(context)
        )
        intent.putExtra(EXTRA_TAG, notification.tag)
        intent.putExtra(EXTRA_ENTITY_ID, notification.entityId)
        // Snooze extras are written only when the item has a snooze; otherwise none are added.
        notification.snooze?.let { SnoozeActivity.putItemExtras(intent, it) }
        notification.done?.let {
            // Mark-done extras pair the item's id and key with a done status from
            // InstanceStatusFactory.
            MarkDoneActions.putExtras(
                intent,
                it.itemId,
                InstanceStatusFactory.doneStatus(),
                it.itemKey
            )
        }
        // The item's pinned flag is stored under the dismiss key.
        intent.putExtra(EXTRA_DISMISS, notification.pinned)
        intent.putNotificationExtras(
            notification.id,
            notification.tag,
            notification.itemId
        )
        return intent
    }

    fun buildPendingIntent(context: Context, notification: NotificationItem): PendingIntent {
        val intent = buildIntent(context, notification)
        return PendingIntents.newActivityIntent(context, notification.id, intent)
    }
}
