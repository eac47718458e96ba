package com.obnelor.reflog.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnelor.reflog.data.notification.NotificationHelper

/**
 * Receives the delete intent that PendingIntentFactory.notificationDismissPendingIntent puts on a
 * posted notification, and hands its extras (id, tag, item id) to NotificationHelper, which
 * cancels it and drops its pinned record.
 */
class NotificationDismissBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras ?: return
        NotificationHelper.cancelFromExtras(context, extras)
    }
}
