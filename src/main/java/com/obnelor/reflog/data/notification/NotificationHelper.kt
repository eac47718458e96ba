/*
 * Builds and posts the app's notifications, and cancels them along with the sent-notification
 * records kept in NotificationPreferences. showNotification first checks that the channel is
 * enabled and not blocked, then builds the content and full-screen intents and hands off to
 * postNotification. postNotification fills a NotificationCompat builder from precomputed or
 * derived NotificationSlots, picks the channel, and adds the done, snooze and pin actions. Action
 * intents carry the notification id, tag and item id as extras written by putNotificationExtras.
 * parseExtras and cancelFromExtras read those extras back, so the keys must stay in step on both
 * sides.
 */
package com.obnelor.reflog.data.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.ActionResult
import app.notification.CancelNotificationItem
import app.notification.NotificationDoneAction
import app.notification.NotificationSnoozeAction
import app.notification.NotificationTags
import app.notes.InstanceStatusFactory
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.broadcasts.ItemStatusActions as MarkDoneActions
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.reminders.notification.FullScreenNotificationIntents
import com.obnelor.reflog.features.reminders.snooze.SnoozeActivity
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import experiments.FeatureFlag2
import experiments.isEnabled
import java.util.Locale
import app.platform.PendingIntentFactory
import app.ui.nullIfEmpty
import app.ui.toCharSequence
import app.ui.toStringValue

object NotificationHelper {

    /**
     * The three keys below are written by putNotificationExtras and read by parseExtras, so
     * changing one side alone breaks cancelling from an action.
     */
    private const val KEY_ID = "notification_id"
    private const val KEY_TAG = "notification_tag"
    private const val KEY_ITEM_ID = "notification_item_id"

    /**
     * Builds the pin action for pinned notifications; its PendingIntent comes from
     * notificationDismissPendingIntent using the same id, tag and item id.
     */
    private fun createActivityAction(context: Context, id: Int, tag: String, itemId: String?): NotificationCompat.Action {
        return PendingIntentFactory.notificationDismissPendingIntent(context, id, tag, itemId)
            .let {
                NotificationCompat.Action.Builder(
                    R.drawable.ic_pin_action,
                    context.getString(R.string.notification_action_pin),
                    it
                )
            }
            .build()
    }

    /**
     * Builds the done action as a broadcast that marks the item with the done status, tagged with
     * the notification extras so the receiver can cancel this notification.
     */
    private fun createBroadcastAction(context: Context, action: NotificationDoneAction, id: Int, tag: String, itemId: String?): NotificationCompat.Action {
        return MarkDoneActions.buildMarkIntent(context, action.itemId, InstanceStatusFactory.doneStatus(), action.itemKey)
            .putNotificationExtras(id, tag, itemId)
            .let {
                NotificationCompat.Action.Builder(
                    R.drawable.ic_done_action,
                    context.getString(R.string.notification_action_done),
                    PendingIntents.newBroadcastIntent(context, id, it)
                )
            }
            .build()
    }

    /**
     * Builds the snooze action, which opens SnoozeActivity with the snooze data plus the
     * notification extras.
     */
    private fun createSnoozeAction(context: Context, snooze: NotificationSnoozeAction, id: Int, tag: String, itemId: String?): NotificationCompat.Action {
        return SnoozeActivity.createIntent(context, snooze)
            .putNotificationExtras(id, tag, itemId)
            .let {
                NotificationCompat.Action.Builder(
                    R.drawable.ic_snooze_action,
                    context.getString(R.string.notification_action_snooze),
                    PendingIntents.newActivityIntent(context, id, it)
                )
            }
            .build()
    }

    /**
     * Derives the text slots when the item brings none. Example: on a Samsung device with blank
     * content, subText "Work" and title "Call", the result has title and bigTitle "Work", subText
     * null, and contentText and bigText "Call". On other devices, blank content with a
     * 40-character title gives contentText null and bigText equal to that title.
     */
    private fun buildSlots(context: Context, notification: NotificationItem): NotificationSlots {
        val title = notification.title.toCharSequence(context)
        var content: CharSequence = notification.content.toStringValue(context)
        var bigTitle: CharSequence = title
        var subText: CharSequence? = notification.summaryText?.toStringValue(context)?.nullIfEmpty()

        // On Samsung devices running Android 13+, a blank content moves the sub text
        // into the title and the title into the content.
        val shouldUseTitleAsContent = isSamsungDevice() && content.isBlank()
        if (shouldUseTitleAsContent) {
            // With no sub text, the swapped title falls back to an empty string.
            val samsungTitle: CharSequence = subText ?: ""
            bigTitle = samsungTitle
            subText = null
            content = title
        }

        // content text only when the content isn't blank
        val contentText: CharSequence? = content.takeIf { it.isNotBlank() }

        // big text is the content, or else a title longer than 30 characters
        val bigText: CharSequence? = when {
            content.isNotBlank() -> content
            bigTitle.length > 30 -> bigTitle
            else -> null
        }

        // title and bigTitle both take the possibly swapped title, so the collapsed and expanded
        // headers match.
        return NotificationSlots(
            subText = subText,
            title = bigTitle,
            contentText = contentText,
            bigTitle = bigTitle,
            bigText = bigText
        )
    }

    /**
     * Posts the notification under tag and id, so a later post with the same pair replaces it. For
     * a silent alarm, it may post on a silent twin channel and then play the original channel's
     * sound itself.
     */
    private suspend fun postNotification(context: Context, notification: NotificationItem, contentIntent: PendingIntent?, fullScreenIntent: PendingIntent?) {
        val slots = notification.slots ?: buildSlots(context, notification)

        // An external alarm counts as a silent alarm unless the item asks to be shown silently, in
        // which case no sound is played afterwards.
        val isSilentAlarm = notification.externalAlarm && !notification.overrideAllAndShowSilently
        val targetChannelId = if (isSilentAlarm && FeatureFlag2.SILENT_TWIN_CHANNEL_ENABLED.isEnabled()) {
            val silentId = NotificationChannels.getSilentChannelId(notification.channelId)
            // Use the twin only if one is mapped and the channel lookup does not satisfy
            // isNullOrImportanceNone; otherwise post on the original channel.
            if (silentId != null && !NotificationChannels.getChannel(context, silentId).isNullOrImportanceNone) {
                silentId
            } else {
                notification.channelId
            }
        } else {
            notification.channelId
        }

        val builder = NotificationCompat.Builder(context, targetChannelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(slots.title)
            .setPriority(notification.priority)
            .setColor(context.getNotificationColor())

        if (slots.subText != null) {
            builder.setSubText(slots.subText)
        }

        // Defaults are applied only for priorities other than DEFAULT and HIGH, for example LOW,
        // MIN or MAX. The silent override keeps lights only, while the normal case enables sound,
        // vibration and lights.
        if (notification.priority != NotificationCompat.PRIORITY_DEFAULT && notification.priority != NotificationCompat.PRIORITY_HIGH) {
            if (!notification.overrideAllAndShowSilently) {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL)
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            }
        }

        // Silences this post, and with setOnlyAlertOnce later updates under the same tag and id do
        // not alert again.
        if (notification.overrideAllAndShowSilently) {
            builder.setSilent(true)
            builder.setOnlyAlertOnce(true)

            d { silentOverrideMessage(notification) }
        }

        // Actions are added in this order: done, snooze, then pin, and only those present on the
        // item appear.
        if (notification.done != null) {
            builder.addAction(createBroadcastAction(context, notification.done, notification.id, notification.tag, notification.itemId))
        }

        if (notification.snooze != null) {
            builder.addAction(createSnoozeAction(context, notification.snooze, notification.id, notification.tag, notification.itemId))
        }

        // Pinned notifications are ongoing and not auto-cancelled, and their tag and item id are
        // recorded so that cancelNotification or cancelAll can clear the record later.
        if (notification.pinned) {
            NotificationPreferences.getInstance().addSentNotification(notification.tag, notification.itemId)
            builder.setAutoCancel(false)
            builder.setOngoing(true)
            builder.addAction(createActivityAction(context, notification.id, notification.tag, notification.itemId))
        } else {
            builder.setAutoCancel(true)
        }

        if (slots.contentText != null) {
            builder.setContentText(slots.contentText)
        }

        if (slots.bigText != null) {
            // Expanded style is used only when bigText was derived. The summary line reuses
            // subText, which is null after the Samsung swap.
            NotificationCompat.BigTextStyle().run {
                if (slots.subText != null) {
                    setSummaryText(slots.subText)
                }
                bigText(slots.bigText)
                setBigContentTitle(slots.bigTitle)
                builder.setStyle(this)
            }
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent)
        }

        if (fullScreenIntent != null) {
            // The second argument marks the full-screen intent as high priority.
            builder.setFullScreenIntent(fullScreenIntent, true)
        }

        NotificationManagerCompat.from(context)
            .notify(notification.tag, notification.id, builder.build())

        // This runs after notify and uses the original channel id, not the silent twin id chosen
        // above.
        if (isSilentAlarm) {
            SonificationManager.getInstance().playSoundForChannel(notification.channelId)
        }
    }

    private fun silentOverrideMessage(notification: NotificationItem) = "override and set to silent -- ${notification.title}"

    private fun channelDisabledMessage(notification: NotificationItem) = "channel \"${notification.channelId}\" is not enabled"

    private fun channelBlockedMessage(notification: NotificationItem) = "channel \"${notification.channelId}\" is blocked"

    /**
     * Adds id, tag, item id and a "source" marker to an intent. The item id is omitted when null,
     * and parseExtras then reads it back as null.
     */
    fun Intent.putNotificationExtras(id: Int, tag: String, itemId: String?): Intent {
        putExtra(KEY_ID, id)
        putExtra(KEY_TAG, tag)
        if (itemId != null) {
            putExtra(KEY_ITEM_ID, itemId)
        }
        putExtra("source", "notification")
        return this
    }

    /**
     * Removes every notification posted by this app, then clears the sent records for each tag
     * returned by NotificationTags.all().
     */
    fun cancelAll(context: Context) {
        NotificationManagerCompat.from(context).cancelAll()
        val prefs = NotificationPreferences.getInstance()
        NotificationTags.all().forEach {
            prefs.clearSentNotifications(it)
        }
    }

    fun cancelFromExtras(context: Context, extras: Bundle) {
        // Returns without doing anything when the bundle has no notification id.
        val (id, tag, itemId) = parseExtras(extras) ?: return
        cancelNotification(context, CancelNotificationItem(id, tag, itemId))
    }

    fun cancelNotification(context: Context, item: CancelNotificationItem) {
        NotificationManagerCompat.from(context).cancel(item.tag, item.id)
        // Cancelling always happens, but the sent record is removed only when both tag and item id
        // are present and non-empty.
        if (item.tag != null && item.itemId != null) {
            val tag = item.tag.nullIfEmpty()
            val itemId = item.itemId.nullIfEmpty()
            if (tag != null && itemId != null) {
                NotificationPreferences.getInstance().removeSentNotification(tag, itemId)
            }
        }
    }

    /**
     * Returns null unless the id key is present. Missing or empty tag and item id both come back
     * as null, because "" is the default and is turned into null.
     */
    fun parseExtras(extras: Bundle): Triple<Int, String?, String?>? {
        if (extras.containsKey(KEY_ID)) {
            val id = extras.getInt(KEY_ID)
            val tag = extras.getString(KEY_TAG, "").nullIfEmpty()
            val itemId = extras.getString(KEY_ITEM_ID, "").nullIfEmpty()

            return Triple(id, tag, itemId)
        }

        return null
    }

    /**
     * A notification counts as active only if the system's active list has one matching both id
     * and tag. Without the NotificationManager service the result is false.
     */
    fun isNotificationActive(context: Context, id: Int, tag: String): Boolean {
        val service = context.getSystemService(NotificationManager::class.java)
        if (service != null) {
            return service.activeNotifications.find {
                it.id == id && it.tag == tag
            } != null
        }
        return false
    }

    fun isSamsungDevice(): Boolean {
        // The manufacturer is compared in lowercase with the English locale, so the match does not
        // depend on the device locale. The check also requires API 33 (TIRAMISU) or later.
        return Build.MANUFACTURER.lowercase(Locale.ENGLISH) == "samsung" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    suspend fun showNotification(context: Context, notification: NotificationItem): ActionResult {
        // Two separate gates: the status checker must report ENABLED, then the channel must be
        // found and not be null or importance none. Each failure logs and returns without posting.
        val blockStatus = NotificationStatusChecker.getStatus(context, notification.channelId)

        if (blockStatus != NotificationStatusChecker.BlockStatus.ENABLED) {
            e { channelDisabledMessage(notification) }
            return ActionResult.Failure("channel disabled")
        }

        val channel = NotificationChannels.getChannels(context)
            .find { it.channelId == notification.channelId }

        if (channel.isNullOrImportanceNone) {
            e { channelBlockedMessage(notification) }
            return ActionResult.Failure("channel blocked")
        }

        val openActivityIntent = MainActivity.createIntent(context, notification.path)

        val contentIntent = PendingIntents.newActivityIntent(context, notification.id, openActivityIntent)

        // Full-screen display is attached only when requested, notifications are enabled for the
        // app, and the channel has high importance.
        val fullScreenIntent = if (notification.fullScreen && context.areNotificationsEnabled() && channel.isHighImportanceNonNull) {
            FullScreenNotificationIntents.buildPendingIntent(context, notification)
        } else {
            null
        }

        postNotification(context, notification, contentIntent, fullScreenIntent)

        // Success only means the post was issued; exceptions from postNotification propagate
        // instead of producing a Failure.
        return ActionResult.Success
    }

    /**
     * Re-posts only a notification still showing, so an update never brings back one the user has
     * dismissed. The ActionResult is discarded here and in showIfInactive.
     */
    suspend fun showIfActive(context: Context, notification: NotificationItem) {
        if (isNotificationActive(context, notification.id, notification.tag)) {
            showNotification(context, notification)
        }
    }

    /**
     * Posts only if no notification with this id and tag is showing, which avoids re-alerting for
     * one already on screen.
     */
    suspend fun showIfInactive(context: Context, notification: NotificationItem) {
        if (!isNotificationActive(context, notification.id, notification.tag)) {
            showNotification(context, notification)
        }
    }
}
