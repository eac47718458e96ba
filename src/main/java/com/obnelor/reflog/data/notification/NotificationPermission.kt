/*
 * Reports the app-wide notification switch through NotificationManagerCompat; it does not check
 * per-channel blocking.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

fun Context.areNotificationsEnabled(): Boolean {
    val manager = NotificationManagerCompat.from(this)
    return  manager.areNotificationsEnabled()
}
