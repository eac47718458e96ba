package com.obnelor.reflog.data.notification

import android.app.NotificationChannel
import android.content.Context
import app.ui.toStringValue

/**
 * The channel id equals the type id, which items use as channelId. Name and description resolve at
 * creation.
 */
fun NotificationType.toChannel(context: Context): NotificationChannel {
    val c = NotificationChannel(
        this.id,
        titleRes.toStringValue(context),
        priority
    )
    c.description = descriptionRes.toStringValue(context)
    return c
}
