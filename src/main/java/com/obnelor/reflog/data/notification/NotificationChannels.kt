/*
 * Registers the app's notification channels with the system NotificationManager and reads their
 * importance back. createChannels first creates one channel per NotificationType. It then adds a
 * vibrating variant without sound for each type whose id is a key in SILENT_CHANNEL_IDS. The query
 * methods look channels up by id, and each has its own result when the manager or channel is
 * missing: false for high importance, true for blocked, and null or an empty list for status.
 */
package com.obnelor.reflog.data.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.obnelor.reflog.R
import app.notification.ChannelStatus
import app.ui.toStringValue

object NotificationChannels {
    const val REMINDERS = "reminders"
    const val TASK_REMINDERS = "task_reminders"
    const val PINNED_NOTES = "pinned_notes"
    const val BACKUP = "backup"
    const val CREATE_TASK = "create_task"

    // Channels that get an extra silent variant, keyed by the original channel id
    private const val REMINDERS_SILENT = "reminders_silent"
    private const val TASK_REMINDERS_SILENT = "task_reminders_silent"
    /**
     * Keys must equal a NotificationType id for createChannels to make the silent variant, and
     * getSilentChannelId reads the same map.
     */
    private val SILENT_CHANNEL_IDS = mapOf(
        REMINDERS to REMINDERS_SILENT,
        TASK_REMINDERS to TASK_REMINDERS_SILENT,
    )

    /**
     * If the system returns no NotificationManager, no channel is created and no error is raised.
     */
    private fun createChannel(context: Context, type: NotificationType) {
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            type.toChannel(context)
        )
    }

    /**
     * Creates a variant of the type's channel that plays no sound but still vibrates.
     */
    private fun createSilentChannel(context: Context, type: NotificationType, channelId: String) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return

        val name = context.getString(R.string.n_channel_silent_title, type.titleRes.toStringValue(context))
        // The type's priority is passed as the channel importance, so the silent variant starts at
        // the same level as its original.
        val channel = NotificationChannel(channelId, name, type.priority).apply {
            description = context.getString(R.string.n_channel_silent_description)
            setSound(null, null)
            enableVibration(true)
        }

        manager.createNotificationChannel(channel)
    }

    /**
     * Returns false both when the manager is unavailable and when the channel was never created.
     * For example, IMPORTANCE_DEFAULT is below IMPORTANCE_HIGH, so it also gives false.
     */
    fun isChannelHighImportance(context: Context, channelId: String): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return false
        val status = manager.getNotificationChannel(channelId)
        return if (status != null) {
            status.importance >= NotificationManager.IMPORTANCE_HIGH
        } else {
            false
        }
    }

    fun getChannels(context: Context): List<ChannelStatus> {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return emptyList()

        // Only channels with a NotificationType id are reported. mapNotNull drops silent variants
        // and any type whose channel does not exist yet.
        return NotificationType.values().mapNotNull {
            manager.getNotificationChannel(it.id)?.let { channel ->
                ChannelStatus(channel.id, channel.importance)
            }
        }
    }

    fun getChannel(context: Context, channelId: String): ChannelStatus? {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return null
        val channel = manager.getNotificationChannel(channelId)
        return channel?.let {
            ChannelStatus(it.id, it.importance)
        }
    }

    fun isChannelBlocked(context: Context, channelId: String): Boolean {
        // A missing manager or an uncreated channel counts as blocked.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return true
        val channel = manager.getNotificationChannel(channelId)
        return if (channel != null) {
            // Only IMPORTANCE_NONE counts as blocked; low but nonzero importance levels do not.
            channel.importance == NotificationManager.IMPORTANCE_NONE
        } else {
            true
        }
    }

    /**
     * Calling this again re-registers existing ids, and NotificationManager does not duplicate
     * channels that already exist.
     */
    fun createChannels(context: Context) {
        NotificationType.values().forEach {
            createChannel(context, it)
        }

        NotificationType.values().forEach { type ->
            SILENT_CHANNEL_IDS[type.id]?.let {
                createSilentChannel(context, type, it)
            }
        }
    }

    /**
     * For example, "reminders" gives "reminders_silent", while "backup" gives null.
     */
    fun getSilentChannelId(channelId: String): String? {
        return SILENT_CHANNEL_IDS[channelId]
    }
}
