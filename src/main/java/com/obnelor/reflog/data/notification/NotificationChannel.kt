package com.obnelor.reflog.data.notification

import android.app.NotificationChannel
import android.content.Context
import text.resolve

/**
 * The channel id equals the type id, which items use as channelId. Name and description resolve at
 * creation.
 */
fun NotificationType.toChannel(context: Context): NotificationChannel {
    val c = NotificationChannel(
        this.id,
        titleRes.resolve(context),
        priority
    )
    c.description = descriptionRes.resolve(context)
    return c
}
