/*
 * Reports whether notifications are enabled for this context's app, through
 * NotificationManagerCompat.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

fun Context.areNotificationsEnabled(): Boolean {
    return NotificationManagerCompat.from(this).areNotificationsEnabled()
}
