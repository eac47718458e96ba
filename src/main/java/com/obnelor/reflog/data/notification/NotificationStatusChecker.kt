/*
 * Works out why notifications on one channel might not appear. It checks the runtime permission,
 * then the app-wide switch, then the channel's importance, and reports the first problem it finds.
 */
package com.obnelor.reflog.data.notification

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object NotificationStatusChecker {

    enum class BlockStatus {
        PERMISSION_NOT_GRANTED,
        ALL_BLOCKED,
        CHANNEL_BLOCKED,
        ENABLED
    }

    private fun isChannelBlocked(context: Context, channel: String): Boolean {
        // A channel that cannot be found counts as blocked, as does one set to IMPORTANCE_NONE.
        return NotificationChannels.getChannel(context, channel).isNullOrImportanceNone
    }

    /**
     * Branches are tried from the top down. For example, a device on API 33 without the permission
     * reports PERMISSION_NOT_GRANTED even when the channel is also blocked.
     */
    fun getStatus(context: Context, channelId: String): BlockStatus = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED -> {
            BlockStatus.PERMISSION_NOT_GRANTED
        }

        !NotificationManagerCompat.from(context).areNotificationsEnabled() -> {
            BlockStatus.ALL_BLOCKED
        }

        isChannelBlocked(context, channelId) -> {
            BlockStatus.CHANNEL_BLOCKED
        }

        else -> BlockStatus.ENABLED
    }
}
