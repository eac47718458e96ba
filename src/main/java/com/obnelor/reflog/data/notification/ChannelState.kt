/*
 * Reads a channel status's importance: a null status or importance none counts as disabled, and
 * only a non-null status at high importance or above counts as high.
 */
package com.obnelor.reflog.data.notification

import androidx.core.app.NotificationManagerCompat
import app.notification2.ChannelStatus

fun ChannelStatus?.isChannelDisabled(): Boolean {
    return this == null || importance == NotificationManagerCompat.IMPORTANCE_NONE
}

fun ChannelStatus?.isHighImportanceChannel(): Boolean {
    return this != null && isHighImportance()
}

fun ChannelStatus.isHighImportance(): Boolean {
    return importance >= NotificationManagerCompat.IMPORTANCE_HIGH
}
