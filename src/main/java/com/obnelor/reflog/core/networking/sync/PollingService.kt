/*
 * Runs one sync poll as a short-lived started service. On creation it shows a foreground
 * notification with an indeterminate progress bar and waits one second. If SessionManager reports
 * a signed-in user, it calls PollingSyncWorker.pollRequest. In every case it then removes the
 * notification and stops itself.
 */
package com.obnelor.reflog.core.networking.sync

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.obnelor.reflog.R
import com.obnelor.reflog.data.notification.NotificationChannelType
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.utils.PendingIntents
import app.ui.toStringValue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import session.SessionManager

class PollingService : Service() {
    companion object {
        fun buildForegroundNotification(context: Context): Notification {
            val channel = NotificationChannelType.BACKUP
            return NotificationCompat.Builder(context, channel.id)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.polling_notification_title))
                .setProgress(100, 50, true)
                .setSubText(channel.descriptionResource.toStringValue(context))
                .setContentIntent(PendingIntents.newActivityIntent(context, 1303, MainActivity.createIntent(context, null)))
                .build()
        }

        fun startService(context: Context) {
            val intent = Intent(context, PollingService::class.java)
            context.startService(intent)
        }
    }

    private fun startForegroundNotification() {
        // Notification id 1303 is the same number used as the content intent's request code.
        startForeground(1303, buildForegroundNotification(this@PollingService))
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The delay and the poll run in a coroutine, so onCreate returns immediately.
        GlobalScope.launch {
            startForegroundNotification()

            delay(1000)

            // Nothing to poll without a signed-in user
            if (SessionManager.getInstance().getUser() == null) {
                stopForeground(true)
                stopSelf()
                return@launch
            }

            // The stop calls below run only after this call returns.
            PollingSyncWorker.pollRequest(applicationContext)

            stopForeground(true)
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service after it is killed, which runs
        // onCreate and the poll again.
        return START_STICKY
    }
}
