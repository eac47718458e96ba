package com.obnelor.reflog.features.settings.backup.service

import androidx.core.app.NotificationCompat
import com.obnelor.reflog.data.notification.NotificationType

/** The id of the channel the notification is posted on. */
internal fun NotificationType.channelId(): String = id

/**
 * The channel's importance (1 min .. 5 max, NotificationManager's scale) as the matching
 * NotificationCompat priority for devices without channels: 2 (low) gives PRIORITY_LOW.
 */
internal fun NotificationType.notificationPriority(): Int =
    (priority - 3).coerceIn(NotificationCompat.PRIORITY_MIN, NotificationCompat.PRIORITY_MAX)
