/*
 * Polls the server in the background for new or updated entities through WorkManager, either every
 * three hours or once on demand. doWork delegates to pollRequest, which is public in the
 * companion, so it can also be called without the worker. pollRequest checks the session, polls,
 * flushes UpdatesQueue and maps the outcome to a WorkManager result while logging analytics.
 * getForegroundInfo supplies the notification needed when the expedited one-time request runs as
 * foreground work. Scheduling follows the full sync worker: a version-based KEEP or REPLACE
 * policy, a five-day gate, and a shared WORK_NAME tag used by cancelAnyWork.
 */
package com.obnelor.reflog.core.networking.sync

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import analytics.Analytics
import analytics.AnalyticsEvents
import app.journey.UserJourneyTracker
import session.SessionManager
import com.obnelor.reflog.R
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.core.networking.repository.UpdatesPoll
import com.obnelor.reflog.core.networking.repository.UpdatesQueue
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.notification.getNotificationColor
import com.obnelor.reflog.data.notification.NotificationType
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withIO
import time.util.EpochConverter
import time.util.MonthUtils
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit

/**
 * Periodically polls the remote server and fetches any new or updated entities.
 */
class PollingSyncWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        return pollRequest(applicationContext)
    }

    /**
     * On older Android versions, expedited work runs as a foreground service, so WorkManager asks
     * for this notification; 1303 is the notification id passed with it.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(1303, buildNotification(applicationContext))
    }

    /**
     * The indeterminate flag means the values 100 and 50 are not shown as a fraction. The
     * notification takes the BACKUP channel's id and priority.
     */
    private fun buildNotification(context: Context): Notification {
        val channel = NotificationType.BACKUP
        return NotificationCompat.Builder(context, channel.id)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.sync_notification_title))
                .setProgress(100, 50, true)
                .setPriority(channel.priority)
                .setColor(context.getNotificationColor())
                .build()
    }

    companion object {

        private const val WORK_NAME = "polling_sync"
        private const val ENQUEUED_KEY = "polling_sync_work_enqueued"

        fun cancelAnyWork(context: Context) {
            WorkManager.getInstance(context).cancelAllWorkByTag(WORK_NAME)
            d { "Cancelling work requests for Polling Sync Worker" }
        }

        /**
         * Schedules periodic polling, replacing existing work when the stored worker version differs.
         */
        fun enqueuePeriodicWork(context: Context) {
            val workerVersion = SettingsPreferences.getInstance().getWorkerVersion(WORK_NAME)
            // Uses KEEP when the stored version is 1, so repeated calls do not reset the
            // three-hour schedule. Otherwise it uses REPLACE, and version 1 is stored afterwards.
            val policy = if (workerVersion == 1) {
                ExistingPeriodicWorkPolicy.KEEP
            } else {
                ExistingPeriodicWorkPolicy.REPLACE
            }

            val constraints: Constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Sets a three-hour period with a one-hour initial delay, under the same connectivity
            // and battery constraints as the full sync.
            val request = PeriodicWorkRequest
                .Builder(PollingSyncWorker::class.java, 3, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag(WORK_NAME)
                .setInitialDelay(1, TimeUnit.HOURS)
                .build()

            val wm = WorkManager.getInstance(context)
            wm.enqueueUniquePeriodicWork(WORK_NAME, policy, request)

            SettingsPreferences.getInstance().setWorkerVersion(WORK_NAME, 1)
            UserJourneyTracker.getInstance().setStartPage(ENQUEUED_KEY)
            d {
                "enqueue periodic work for polling with id: ${request.id} and policy: $policy"
            }
        }

        fun enqueuePeriodicWorkIfNecessary(context: Context) {
            if (SessionManager.getInstance().getUser() == null) {
                return
            }

            val pref = UserJourneyTracker.getInstance()
            val lastEnqueued = pref.getLongValue(ENQUEUED_KEY)
            val lastEnqueuedAt = lastEnqueued?.let { time -> EpochConverter.toZonedDateTime(time) }
            val currentTime = ZonedDateTime.now()
            // No stored value yields Long.MAX_VALUE and enqueues the work. A stored value five
            // days old or less skips, so 4 returns early and 6 enqueues.
            val diff = lastEnqueuedAt?.let { MonthUtils.daysBetween(currentTime, it) } ?: Long.MAX_VALUE
            if (diff <= 5) {
                e { "Not requeueing task" }
                return
            }
            enqueuePeriodicWork(context)
        }

        /**
         * This is used when we want to poll instantly.
         */
        fun enqueueOneTimeRequest(context: Context) {
            // This request only requires a connection, not a healthy battery. It shares the
            // WORK_NAME tag, so cancelAnyWork cancels it too, but it is enqueued without a unique
            // name, so each call adds another request. If the expedited quota is used up, it runs
            // as ordinary work instead.
            val request = OneTimeWorkRequest.Builder(PollingSyncWorker::class.java)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build())
                    .addTag(WORK_NAME)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()

            WorkManager.getInstance(context).enqueue(request)
            d { "one-time request enqueued" }
        }

        suspend fun pollRequest(appContext: Context): Result {
            if (SessionManager.getInstance().getUser() == null) {
                notifyResult(appContext, "User is not logged in")
                return Result.failure()
            }

            return withIO {
                // The poll runs before flushAll, and flushAll runs on every path, including
                // skipped and failed polls.
                val (result, data) = UpdatesPoll.pollIndividually(source = "PollingSyncWorker")

                d { "calling flushAll" }
                UpdatesQueue.flushAll()

                if (!result) {
                    Analytics.log(AnalyticsEvents.pollingBgSkipped())
                } else if (data == null) {
                    Analytics.log(AnalyticsEvents.pollingBgError())
                } else {
                    Analytics.log(AnalyticsEvents.pollingBgSuccess())
                }

                // Retry depends only on null data. A skipped poll with null data retries too,
                // while a false flag with non-null data falls through to success.
                if (data == null) {
                    notifyResult(appContext, if (!result) "Polling skipped" else "Error while polling")
                    return@withIO Result.retry()
                }

                if (data.isEmpty) {
                    notifyResult(appContext, "Polling was empty")
                } else {
                    val notes = data.notes
                    // notes may be null, in which case the message shows null for the synced
                    // count.
                    notifyResult(appContext, "Polled: notes: ${notes?.synced}")
                }
                return@withIO Result.success()
            }
        }

        internal suspend fun notifyResult(appContext: Context, message: String) {
            // Intentionally a no-op.
        }
    }
}
