/*
 * Builds a platform notification channel from a notification type on Android O and later,
 * resolving its title and description to strings through the given context.
 */
package com.obnelor.reflog.data.notification

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.ui.toStringValue

@RequiresApi(Build.VERSION_CODES.O)
fun NotificationType.toNotificationChannel(context: Context): NotificationChannel {
    val channel = NotificationChannel(
        id,
        title.toStringValue(context),
        importance
    )

    channel.description = description.toStringValue(context)

    return channel
}
