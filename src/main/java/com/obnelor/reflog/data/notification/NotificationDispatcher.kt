/*
 * Posts notifications and cancels them, recording pinned ones in a shared sent-notification store.
 * sendNotification checks the permission status and then the channel's state, returning a failure
 * early if either blocks it, and otherwise builds the content and full-screen intents for
 * showNotification. showNotification fills the text slots, picks the channel or its silent twin,
 * adds the complete, snooze and done actions, and posts under the item's tag and id. Action
 * intents carry id, tag and item id extras, which parseExtras and cancelFromExtras read back to
 * cancel that notification and clear its store entry.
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
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.broadcasts.ItemStatusActions
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.reminders.notification.ReminderPendingIntents
import com.obnelor.reflog.features.reminders.snooze.SnoozeActivity
import com.obnelor.reflog.utils.PendingIntents
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.error
import app.experiments.Feature
import experiments.isFeatureEnabled
import app.notification2.CancelNotificationItem
import app.notification2.NotificationDoneAction
import notifications.NotificationKeys
import app.notification2.NotificationResult
import app.notification2.NotificationSnoozeAction
import app.platform.PendingIntentFactory
import app.tasks.NoteDefaults
import app.ui.nullIfEmpty
import ui.toCharSequence
import app.ui.toStringValue
import java.util.Locale

object NotificationDispatcher {

    /**
     * These keys are written by putNotificationExtras and read by parseExtras, so both sides must
     * keep the same names.
     */
    private const val ID_EXTRA = "notification_id"
    private const val TAG_EXTRA = "notification_tag"
    private const val ITEM_ID_EXTRA = "notification_item_id"

    /**
     * Added only to pinned notifications; the pending intent is built from the notification's id,
     * tag and item id.
     */
    private fun buildDoneAction(context: Context, id: Int, tag: String, itemId: String?): NotificationCompat.Action {
        val intent = PendingIntentFactory.notificationDismissPendingIntent(context, id, tag, itemId)

        return NotificationCompat.Action.Builder(
            IconRes.icDone,
            context.getString(StringIds.actionDone),
            intent
        ).build()
    }

    /**
     * The broadcast marks the done action's own item id and key with the done status, while the
     * extras carry the notification's id, tag and item id so parseExtras can recover them.
     */
    private fun buildCompleteAction(context: Context, done: NotificationDoneAction, id: Int, tag: String, itemId: String?): NotificationCompat.Action {
        val newIntent = ItemStatusActions.buildMarkIntent(
            context = context,
            itemId = done.itemId,
            status = NoteDefaults.doneStatus(),
            itemKey = done.itemKey
        )
        val intent = newIntent.putNotificationExtras(id, tag, itemId)

        val pending = PendingIntents.newBroadcastIntent(
            context,
            id,
            intent
        )
        return NotificationCompat.Action.Builder(
            IconRes.icComplete,
            context.getString(StringIds.actionComplete),
            pending
        ).build()
    }

    /**
     * Opens SnoozeActivity with the snooze data, tagged with the same notification extras as the
     * complete action.
     */
    private fun buildSnoozeAction(context: Context, snooze: NotificationSnoozeAction, id: Int, tag: String, itemId: String?): NotificationCompat.Action {
        val intent = SnoozeActivity.newIntent(context, snooze).putNotificationExtras(id, tag, itemId)
        val pendingIntent = PendingIntents.newActivityIntent(context, id, intent)

        return NotificationCompat.Action.Builder(
            IconRes.icSnooze,
            context.getString(StringIds.actionSnooze),
            pendingIntent
        ).build()
    }

    /**
     * Example: with content "" and title "Buy milk" on other devices, contentText is null and the
     * 8-character title is too short for bigText, so no expanded style is set. A 40-character
     * title becomes bigText instead. On the Samsung path with title "T" and summary "S", the
     * content becomes "T", subText is cleared and both title slots become "S".
     */
    private fun buildContent(context: Context, item: NotificationItem): NotificationSlots {
        var content: CharSequence = item.contentText.toStringValue(context)
        val title = item.titleText.toCharSequence(context)

        // An empty summary becomes null, so no subtext is set later.
        var subText: CharSequence? = item.summaryText?.let {
            it.toStringValue(context).nullIfEmpty()
        }

        // On these devices a blank content moves the title into the content slot
        // and the summary (if any) becomes the title.
        val bigTitle = if (isSamsungAndroid13OrLater() && content.isBlank()) {
            content = title
            // With no summary, the title slots end up as an empty string.
            val summary = subText ?: ""
            subText = null
            summary
        } else {
            title
        }

        val contentText = if (content.isBlank()) null else content

        // The expanded text prefers the content and falls back to the title only when the title is
        // longer than 30 characters.
        val bigText = when {
            contentText != null -> contentText
            bigTitle.length > 30 -> bigTitle
            else -> null
        }

        return NotificationSlots(
            subText = subText,
            titleText = bigTitle,
            contentText = contentText,
            bigTitleText = bigTitle,
            bigText = bigText
        )
    }

    suspend fun sendNotification(context: Context, notification: NotificationItem): NotificationResult {
        val status = NotificationStatusChecker.getPermissionStatus(context, notification.channel)
        if (status != NotificationStatusChecker.NotificationStatus.ENABLED) {
            error { "channel \"${notification.channel}\" is not enabled" }
            return NotificationResult.Failure("channel disabled")
        }

        // No channel state matches an unknown id, and isChannelDisabled treats that null as
        // blocked.
        val state = NotificationChannels2.getChannelStates(context).firstOrNull {
            it.id == notification.channel
        }

        if (state.isChannelDisabled()) {
            error { "channel \"${notification.channel}\" is blocked" }
            return NotificationResult.Failure("channel blocked")
        }

        val intent = MainActivity.newIntent(context, notification.path)
        val contentIntent = PendingIntents.newActivityIntent(context, notification.id, intent)

        // The full-screen intent needs all three conditions; a null state fails the
        // high-importance check.
        val fullScreenIntent = if (notification.fullScreen &&
            NotificationPermissions.areNotificationsEnabled(context) &&
            state.isHighImportanceChannel()
        ) {
            ReminderPendingIntents.reminderIntent(context, notification)
        } else {
            null
        }

        showNotification(context, notification, contentIntent, fullScreenIntent)
        return NotificationResult.Success
    }

    private suspend fun showNotification(
        context: Context,
        notification: NotificationItem,
        contentIntent: PendingIntent?,
        fullScreenIntent: PendingIntent?
    ) {
        // Slots already set on the item take precedence over the ones built here.
        val slots = notification.slots ?: buildContent(context, notification)

        // Only external alarms not already forced silent count as sent silently; the forced case
        // uses setNotificationSilent and plays no sound itself.
        val showSilently = notification.externalAlarm && !notification.overrideAllAndShowSilently

        // The silent twin is used only on Android O and later, with the feature flag on, when
        // sending silently, and when the twin exists and is not disabled. Every other case keeps
        // the requested channel.
        val channel = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            !isFeatureEnabled(Feature.SILENT_TWIN_CHANNEL_ENABLED) ||
            !showSilently
        ) {
            notification.channel
        } else {
            val twin = NotificationChannels2.getSilentChannelId(notification.channel)
            if (twin == null || NotificationChannels2.getChannelState(context, twin).isChannelDisabled()) {
                notification.channel
            } else {
                twin
            }
        }

        val builder = NotificationCompat.Builder(context, channel)
            .setSmallIcon(IconRes.icNotification)
            .setContentTitle(slots.titleText)
            .setPriority(notification.priority)
            .setColor(context.getNotificationColor())

        slots.subText?.let(builder::setSubText)

        // Defaults apply only to priorities other than default and high, such as low or max. Those
        // get every default, or lights only when the notification is forced silent.
        if (notification.priority != NotificationCompat.PRIORITY_DEFAULT && notification.priority != NotificationCompat.PRIORITY_HIGH) {
            if (!notification.overrideAllAndShowSilently) {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL)
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            }
        }

        if (notification.overrideAllAndShowSilently) {
            builder.setNotificationSilent().setOnlyAlertOnce(true)
            d { "override and set to silent -- ${notification.titleText}" }
        }

        // Actions are added in order complete, snooze, then done, which sets their order on the
        // notification.
        notification.done?.let {
            builder.addAction(buildCompleteAction(context, it, notification.id, notification.tagText, notification.item))
        }

        notification.snooze?.let {
            builder.addAction(buildSnoozeAction(context, it, notification.id, notification.tagText, notification.item))
        }

        // Pinned notifications are recorded in the store under their tag and item before posting.
        // They stay ongoing and do not auto-cancel, and they get the extra done action.
        if (notification.pinned) {
            NotificationOptionsStore.instance.addSentNotification(notification.tagText, notification.item)
            builder.setAutoCancel(false)
                .setOngoing(true)
                .addAction(buildDoneAction(context, notification.id, notification.tagText, notification.item))
        } else {
            builder.setAutoCancel(true)
        }

        slots.contentText?.let(builder::setContentText)

        // The expanded style uses the subtext as its big title and the title slot as its summary
        // line.
        slots.bigText?.let { bigText ->
            val style = NotificationCompat.BigTextStyle()
            slots.subText?.let(style::setBigContentTitle)
            style.bigText(bigText)
            style.setSummaryText(slots.bigTitleText)
            builder.setStyle(style)
        }

        contentIntent?.let(builder::setContentIntent)

        fullScreenIntent?.let { builder.setFullScreenIntent(it, true) }

        // The tag and id pair identifies the notification, so posting the same pair replaces the
        // earlier one, and isNotificationActive matches on the same pair.
        NotificationManagerCompat.from(context).notify(
            notification.tagText,
            notification.id,
            builder.build()
        )

        // The sound is played for the requested channel, not the silent twin that may have been
        // posted to.
        if (showSilently) {
            SonificationManager.getInstance().playSoundForChannel(notification.channel)
        }
    }

    /**
     * Adds the notification id, tag and item id (when present) to this
     * intent, plus the `source` key marking it as coming from a notification.
     */
    fun Intent.putNotificationExtras(id: Int, tag: String, itemId: String?): Intent {
        putExtra(ID_EXTRA, id)
        putExtra(TAG_EXTRA, tag)
        if (itemId != null) {
            putExtra(ITEM_ID_EXTRA, itemId)
        }
        putExtra("source", "notification")
        return this
    }

    /**
     * Clears the sent-notification store for every key from NotificationKeys after cancelling all
     * posted notifications.
     */
    fun cancelAll(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        manager.cancelAll()

        val store = NotificationOptionsStore.instance
        NotificationKeys.allKeys().forEach(store::clearSentNotifications)
    }

    fun cancelFromExtras(context: Context, extras: Bundle) {
        // Bundles without the id extra are ignored.
        val data = parseExtras(extras) ?: return
        cancelNotification(
            context,
            CancelNotificationItem(
                id = data.first,
                tag = data.second,
                itemId = data.third
            )
        )
    }

    /**
     * The posted notification is always cancelled, but the store entry is removed only when both
     * the tag and the item id are non-empty.
     */
    fun cancelNotification(context: Context, item: CancelNotificationItem) {
        NotificationManagerCompat.from(context).cancel(item.tag, item.id)

        val tag = item.tag?.nullIfEmpty()
        val itemId = item.itemId?.nullIfEmpty()

        if (tag != null && itemId != null) {
            NotificationOptionsStore.instance.removeSentNotification(tag, itemId)
        }
    }

    /**
     * Only the id is required; missing and empty tag or item id values both come back as null.
     */
    fun parseExtras(extras: Bundle): Triple<Int, String?, String?>? {
        return if (!extras.containsKey(ID_EXTRA)) {
            null
        } else {
            val id = extras.getInt(ID_EXTRA)
            val tag = extras.getString(TAG_EXTRA, "").nullIfEmpty()
            val itemId = extras.getString(ITEM_ID_EXTRA, "").nullIfEmpty()
            Triple(id, tag, itemId)
        }
    }

    fun isNotificationActive(context: Context, id: Int, tag: String): Boolean {
        // Returns false when the notification service is unavailable.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return false
        return manager.activeNotifications.any { it.id == id && it.tag == tag }
    }

    // Samsung devices on Android 13 and later get the title moved into the
    // content slot when the content is blank.
    fun isSamsungAndroid13OrLater(): Boolean {
        // Locale.ENGLISH keeps lowercasing of the manufacturer name independent of the device
        // locale.
        return Build.MANUFACTURER.lowercase(Locale.ENGLISH) == "samsung" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Reposts only a notification that is still showing; the send result is dropped.
     */
    suspend fun sendIfActive(context: Context, item: NotificationItem) {
        if (isNotificationActive(context, item.id, item.tagText)) {
            sendNotification(context, item)
        }
    }

    /**
     * Posts only when no notification with this id and tag is showing; the send result is dropped.
     */
    suspend fun sendIfInactive(context: Context, item: NotificationItem) {
        if (!isNotificationActive(context, item.id, item.tagText)) {
            sendNotification(context, item)
        }
    }
}
