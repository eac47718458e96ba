/*
 * Compares a ChannelStatus importance with NotificationManagerCompat levels; the nullable forms
 * treat a missing status as blocked and never as high.
 */
package com.obnelor.reflog.data.notification

import androidx.core.app.NotificationManagerCompat
import app.notification.ChannelStatus

val ChannelStatus.isImportanceHigh: Boolean
    get() = importance >= NotificationManagerCompat.IMPORTANCE_HIGH

val ChannelStatus?.isNullOrImportanceNone: Boolean
    get() = this == null || importance == NotificationManagerCompat.IMPORTANCE_NONE

val ChannelStatus?.isHighImportanceNonNull: Boolean
    get() = this != null && isImportanceHigh
