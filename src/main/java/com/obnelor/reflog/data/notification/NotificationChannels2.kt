/*
 * Registers the app's Android notification channels and reads their importance back for callers.
 * createChannels builds one channel per NotificationType, then a sound-free copy for each id
 * listed in SILENT_CHANNEL_IDS, and getSilentChannelId lets callers switch to that copy. The query
 * methods ask the system NotificationManager on API 26 and above. Below that, where channels don't
 * exist, they fall back to each type's declared importance. Nothing is stored beyond the fixed id
 * table.
 */
package com.obnelor.reflog.data.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.obnelor.reflog.StringRes
import app.notification2.ChannelStatus
import app.ui.TextResources

internal object NotificationChannels2 {
    const val REMINDERS = "reminders"
    const val TASK_REMINDERS = "task_reminders"
    const val PINNED_NOTES = "pinned_notes"
    const val BACKUP = "backup"
    const val CREATE_TASK = "create_task"
    private const val REMINDERS_SILENT = "reminders_silent"
    private const val TASK_REMINDERS_SILENT = "task_reminders_silent"

    // Maps a channel id to the id of its silent counterpart
    private val SILENT_CHANNEL_IDS: Map<String, String> = mapOf(
        REMINDERS to REMINDERS_SILENT,
        TASK_REMINDERS to TASK_REMINDERS_SILENT
    )

    /**
     * Does nothing below API 26 or when the system service is unavailable; the channel's settings
     * come from the type's toNotificationChannel.
     */
    private fun createChannel(context: Context, type: NotificationType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java) ?: return
            manager.createNotificationChannel(type.toNotificationChannel(context))
        }
    }

    private fun createSilentChannel(context: Context, type: NotificationType, channelId: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // The title is the silent title string filled with the type's resolved title, and the
        // channel keeps the type's importance.
        val title = context.getString(
            StringRes.silent_channel_title,
            TextResources.toStringValue(type.title, context)
        )

        NotificationSetup.initChannels()
        val channel = NotificationChannels.createChannel(channelId, title, type.importance)
        channel.description = context.getString(StringRes.silent_channel_description)
        // A null sound removes the sound, while vibration stays on so the notification can still
        // be felt.
        channel.setSound(null, null)
        channel.enableVibration(true)
        manager.createNotificationChannel(channel)
    }

    fun isChannelEnabled(context: Context, channelId: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true
        }
        val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return false
        // A missing channel counts as importance 0, so this is true only when a registered channel
        // is at IMPORTANCE_HIGH or above; a channel at default importance returns false.
        return notificationManager.getNotificationChannel(channelId)?.importance ?: 0 >=  NotificationManager.IMPORTANCE_HIGH
    }

    fun getChannelStates(context: Context): List<ChannelStatus> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // With no channels before API 26, each type reports its own declared importance.
            return NotificationType.entries.map { ChannelStatus(channelId = it.id, importance = it.importance) }
        }
        val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return emptyList()
        // Types whose channel was never created are skipped, so the list can be shorter than
        // NotificationType.entries.
        return NotificationType.entries.mapNotNull {
            notificationManager.getNotificationChannel(it.id)?.let { channel ->
                ChannelStatus(channelId = channel.id, importance = channel.importance)
            }
        }
    }

    fun getChannelState(context: Context, channelId: String): ChannelStatus? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // An unknown id gives null, the same result as a missing channel on newer releases.
            return NotificationType.entries.find { it.id == channelId }?.let {
                ChannelStatus(channelId = it.id, importance = it.importance)
            }
        }
        val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return null
        return notificationManager.getNotificationChannel(channelId)?.let {
            ChannelStatus(channelId = it.id, importance = it.importance)
        }
    }

    fun isChannelBlocked(context: Context, channelId: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }

        // A missing manager counts as blocked. A missing channel reads as 0, which equals
        // IMPORTANCE_NONE, so it counts as blocked too.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return true
        return (manager.getNotificationChannel(channelId)?.importance ?: 0) == NotificationManager.IMPORTANCE_NONE
    }

    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationType.entries.forEach { type ->
                createChannel(context, type)
            }

            // Silent copies are made only for types with an entry in SILENT_CHANNEL_IDS, which are
            // the two reminder types.
            NotificationType.entries.forEach { type ->
                SILENT_CHANNEL_IDS[type.id]?.let {
                    createSilentChannel(context, type, it)
                }
            }
        }
    }

    /**
     * For example, "reminders" gives "reminders_silent", while an id without a silent counterpart,
     * such as "backup", gives null.
     */
    fun getSilentChannelId(channelId: String): String? {
        return SILENT_CHANNEL_IDS[channelId]
    }
}
