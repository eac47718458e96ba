/*
 * Runs a foreground service that does one Google Drive backup and sync pass and then stops itself.
 * onCreate posts the notification from a background coroutine, waits a second, then asks
 * checkAndUpload whether work began. checkAndUpload checks a remote flag and the local
 * per-platform preference. If either blocks, onCreate stops the service. Otherwise the launched
 * upload coroutine logs analytics, posts a completion event on success and stops the service
 * itself.
 */
package com.obnelor.reflog.features.settings.backup.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.obnelor.reflog.R
import com.obnelor.reflog.features.settings.backup.platform.BackupPlatform
import com.obnelor.reflog.data.notification.NotificationType as AppChannel

import analytics.Analytics

import com.obnelor.reflog.base.ResultBus as EventBus
import com.obnelor.reflog.base.ResultBusEvents as EventPayload

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers
import app.experiments.FirebaseRemoteConfigSource as Flags

import app.platform.PendingIntentFactory as AppIntents

import kotlinx.coroutines.withContext
import com.obnelor.reflog.utils.d

import com.obnelor.reflog.features.settings.backup.drive.GoogleDriveSync
import com.obnelor.reflog.features.settings.backup.drive.SyncInitializer

import com.obnelor.reflog.features.settings.backup.platform.BackupPreferences

class GoogleDriveSyncService : Service() {
  override fun onBind(intent: Intent): IBinder? = null

  override fun onCreate() {
    super.onCreate()
    // The instance is built before any sync work and is not kept.
    SyncInitializer(this)
    GlobalScope.launch {
      startForegroundNotification()
      delay(1000)
      val started = checkAndUpload()
      // False means no upload coroutine exists, so nothing else would ever stop the service.
      if (!started) {
        stopForeground(true)
        stopSelf()
      }
    }
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // With a sticky restart the system may recreate the service after killing it, which reruns
    // onCreate and starts another pass.
    return START_STICKY
  }

  /**
   * Returns true only once the upload coroutine is launched, and that coroutine then stops the
   * service.
   */
  private fun checkAndUpload(): Boolean {
    val holder = Flags.getInstance()
    // Only a flag value of exactly 1 disables sync; any other value, such as 0, lets the check
    // continue.
    if (holder.getLongValue(FlagKey.DISABLE_GOOGLE_DRIVE_SYNC.key) == 1L) {
      d(DisabledMessage)
      return false
    }

    val backupManager = BackupPreferences(this)
    val isEnabled = backupManager.isEnabled(BackupPlatform.GOOGLE_DRIVE)
    if (!isEnabled) {
      d(NotEnabledMessage)
      return false
    }

    GlobalScope.launch {
      val uploader = GoogleDriveSync(applicationContext)
      // Backup runs before sync on the IO dispatcher, and sync still runs if backup fails. The
      // pass counts as success only when both results succeed.
      val backedUp = withContext(Dispatchers.IO) {
        delay(100)
        val backupResult = uploader.backup()
        delay(100)
        val syncResult = uploader.sync()
        backupResult.isSuccess() && syncResult.isSuccess()
      }

      if (backedUp) {
        Analytics.log(BackupEvents.syncSucceeded(BackupPlatform.GOOGLE_DRIVE, "service"))
        // Listeners get sync_completed wrapping true only on success; a failure is only logged to
        // analytics.
        EventBus.instance()
          .post("sync_completed", EventPayload.wrap(true))
      } else {
        Analytics.log(BackupEvents.syncFailed(BackupPlatform.GOOGLE_DRIVE, "service"))
      }
      
      stopForeground(true)
      stopSelf()
    }

    return true
  }

  private fun startForegroundNotification() {
    val appNotification = AppChannel.BACKUP
    val builder = NotificationCompat.Builder(this, appNotification.channelId())
      .setSmallIcon(R.drawable.ic_sync_black_24dp)
      .setContentTitle(getString(R.string.gdrive_sync_notification_title))
      .setProgress(100, 50, true)
      .setPriority(appNotification.notificationPriority())

    // The notification id is also passed to the pending intent factory.
    val pendingIntent = AppIntents.mainPendingIntent(this, NOTIFICATION_ID)
    builder.setContentIntent(pendingIntent)

    startForeground(NOTIFICATION_ID, builder.build())
  }

  companion object {
    private const val NOTIFICATION_ID = 1302
  }
}
