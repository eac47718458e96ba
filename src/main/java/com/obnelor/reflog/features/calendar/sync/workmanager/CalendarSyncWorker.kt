/*
 * Runs calendar sync in the background through WorkManager. enqueue registers a unique periodic
 * request named "calendar_sync" that repeats every six hours, starts after a one-hour delay and
 * runs only when the battery is not low. cancel removes the request by the same unique name. Each
 * run returns failure without syncing when CalendarSyncChecker.isSyncAllowed is false, and
 * otherwise syncs.
 */
package com.obnelor.reflog.features.calendar.sync.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker
import com.obnelor.reflog.features.calendar.sync.CalendarSyncManager
import com.obnelor.reflog.utils.d
import java.util.concurrent.TimeUnit

class CalendarSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {

        fun enqueue(context: Context) {
            val constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .build()

            val request = PeriodicWorkRequest.Builder(CalendarSyncWorker::class.java, 6, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .addTag("calendar_sync")
                    .setInitialDelay(1, TimeUnit.HOURS)
                    .build()

            // With KEEP, calling enqueue again while the work exists leaves the current schedule
            // and delay unchanged.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "calendar_sync", ExistingPeriodicWorkPolicy.KEEP, request)

            d {
                "enqueue periodic work with id: ${request.id}"
            }
        }

        fun cancel(context: Context) {
            // This must match the unique name used in enqueue, or the scheduled work stays in
            // place.
            WorkManager.getInstance(context).cancelUniqueWork("calendar_sync")
            d {
                "Cancelling work request for calendar sync"
            }
        }
    }

    override suspend fun doWork(): Result {

        val checker = CalendarSyncChecker(applicationContext)

        // Exceptions thrown by sync are not caught here, so they leave doWork and reach
        // CoroutineWorker.
        return if (!checker.isSyncAllowed()) {
            d { "Calendar sync is not enabled." }
            Result.failure()
        } else {
            CalendarSyncManager().sync()
            Result.success()
        }
    }
}
