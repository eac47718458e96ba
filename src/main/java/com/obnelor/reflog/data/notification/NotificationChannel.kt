/*
 * Builds an Android notification channel from a NotificationType, using its id and priority and
 * resolving its title and description string resources.
 */
package com.obnelor.reflog.data.notification

import android.app.NotificationChannel
import android.content.Context
import app.ui.toStringValue

fun NotificationType.toChannel(context: Context): NotificationChannel {
    val channel = NotificationChannel(
        this.id,
        titleRes.toStringValue(context),
        priority
    )
    channel.description = descriptionRes.toStringValue(context)
    return channel
}
