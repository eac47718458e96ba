/*
 * Implements NotificationBuilder by returning the channel's block status from
 * NotificationStatusChecker; it builds no notification itself.
 */
package com.obnelor.reflog.data.notification

import android.content.Context

class NotificationBuilderFactory: NotificationBuilder {
    override fun buildNotification(context: Context, channelId: String): NotificationStatusChecker.BlockStatus {
        return NotificationStatusChecker.getStatus(context, channelId)
    }
}
