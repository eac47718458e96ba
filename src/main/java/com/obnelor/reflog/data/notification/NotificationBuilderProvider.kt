/*
 * Satisfies the factory's create call by returning whatever status
 * NotificationStatusChecker.getPermissionStatus reports for the given context and channel.
 */
package com.obnelor.reflog.data.notification

import android.content.Context

class NotificationBuilderProvider: NotificationBuilderFactory {
    override fun create(context: Context, channelId: String): NotificationStatusChecker.NotificationStatus {
        return NotificationStatusChecker.getPermissionStatus(context, channelId)
    }
}
