/*
 * Runs a daily background full sync through WorkManager for a logged-in user and schedules that
 * sync. doWork checks the session, calls UpdatesPoll.fullSync and turns its pair of result flag
 * and data into a WorkManager result, logging an analytics event for each outcome. The companion
 * enqueues one unique periodic request and picks KEEP or REPLACE from a stored worker version.
 * enqueuePeriodicWorkIfNecessary only schedules when a user is logged in and a stored timestamp is
 * older than five days. Every request carries the WORK_NAME tag, which cancelAnyWork uses.
 */
package com.obnelor.reflog.core.networking.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import analytics.Analytics
import analytics.AnalyticsEvents
import session.SessionManager
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.repository.UpdatesPoll
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withIO
import app.journey.UserJourneyTracker
import time.util.EpochConverter
import time.util.MonthUtils
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit

class FullSyncWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * The order of checks matters: a false result flag wins over null data, so a skipped sync
     * returns success and is not retried; only a true flag with null data returns retry, letting
     * WorkManager run the work again.
     */
    override suspend fun doWork(): Result {
        if (SessionManager.getInstance().getUser() == null) {
            logMessage("User is not logged in")
            return Result.failure()
        }

        return withIO {
            val (result, data) = UpdatesPoll.fullSync()

            if (!result) {
                Analytics.log(AnalyticsEvents.fullSyncBgSkipped())
                logMessage("Full sync skipped")
                return@withIO Result.success()
            }
            if (data == null) {
                Analytics.log(AnalyticsEvents.fullSyncBgError())
                logMessage("Error while full sync")
                return@withIO Result.retry()
            }
            Analytics.log(AnalyticsEvents.fullSyncBgSuccess())
            logMessage("Full sync completed")
            // Widgets are refreshed only when the sync returned data, so an empty success leaves
            // them untouched.
            if (!data.isEmpty) {
                ReflogApp.getInstance().refreshAppWidgets()
            }
            Result.success()
        }
    }

    private fun logMessage(message: String) {
        // Intentionally a no-op.
    }

    companion object {

        private const val WORK_NAME = "full_sync"
        private const val ENQUEUED_KEY = "full_sync_work_enqueued"

        /**
         * Cancels by tag rather than by unique name, so it stops any request tagged WORK_NAME.
         */
        fun cancelAnyWork(context: Context) {
            WorkManager.getInstance(context).cancelAllWorkByTag(WORK_NAME)
            d { "Cancelling work requests for Full Sync Worker" }
        }

        fun enqueuePeriodicWork(context: Context) {
            val workerVersion = SettingsPreferences.getInstance().getWorkerVersion(WORK_NAME)
            // A stored version of 1 is only written after an enqueue below, so KEEP leaves that
            // schedule and its next run time alone. Any other value replaces the schedule, and the
            // write below then sets 1 so later calls keep it.
            val policy = if (workerVersion == 1) {
                ExistingPeriodicWorkPolicy.KEEP
            } else {
                ExistingPeriodicWorkPolicy.REPLACE
            }

            val constraints: Constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            // Runs at most once per day, and the first run comes no sooner than three hours after
            // enqueueing. It runs only while the network is connected and the battery is not low.
            val request = PeriodicWorkRequest
                    .Builder(FullSyncWorker::class.java, 1, TimeUnit.DAYS)
                    .setConstraints(constraints)
                    .addTag(WORK_NAME)
                    .setInitialDelay(3, TimeUnit.HOURS)
                    .build()

            val wm = WorkManager.getInstance(context)
            wm.enqueueUniquePeriodicWork(WORK_NAME, policy, request)

            SettingsPreferences.getInstance().setWorkerVersion(WORK_NAME, 1)
            UserJourneyTracker.getInstance().setStartPage(ENQUEUED_KEY)
            d {
                "enqueue periodic work for full sync with id: ${request.id} and policy: $policy"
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
            // A missing stored value gives Long.MAX_VALUE, so the work is enqueued. Otherwise a
            // gap of five days or less, for example 3, returns early, while 6 enqueues again.
            val diff = lastEnqueuedAt?.let { MonthUtils.daysBetween(currentTime, it) } ?: Long.MAX_VALUE
            if (diff <= 5) {
                e { "Not requeueing task" }
                return
            }
            enqueuePeriodicWork(context)
        }
    }

}
