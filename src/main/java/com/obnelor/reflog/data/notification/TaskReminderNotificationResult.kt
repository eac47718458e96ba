/*
 * Pairs the notification to post with the notifications the caller should cancel.
 */
package com.obnelor.reflog.data.notification

import app.notification.CancelNotificationItem

data class TaskReminderNotificationResult(
    val notification: NotificationItem,
    val notificationsToDismiss: List<CancelNotificationItem>
)
