/*
 * Keeps a daily background job scheduled through WorkManager under the unique name and tag
 * "gdrive", and cancels it by that tag. Both companion functions only talk to WorkManager, which
 * constructs the worker itself whenever a run is due.
 */
package com.obnelor.reflog.features.settings.backup.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.obnelor.reflog.utils.d
import java.util.concurrent.TimeUnit

class GoogleDriveSyncWorker(appContext: Context, params: WorkerParameters): CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        return Result.failure()
    }

    init {
        // Runs each time WorkManager constructs the worker, logging the request id and its tags.
        d { "Worker initialized: ${this.id} - tags - ${this.tags}" }
    }

    companion object {
        /**
         * Keeps one daily Google Drive sync request queued under the "gdrive" tag; a request that
         * is already queued is kept as it is.
         */
        fun enqueueIfNecessary(context: Context) {
            val request = PeriodicWorkRequestBuilder<GoogleDriveSyncWorker>(1, TimeUnit.DAYS).addTag("gdrive").build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("gdrive", ExistingPeriodicWorkPolicy.KEEP, request)
        }

        /**
         * Cancels by tag rather than by unique name; requests from enqueueIfNecessary carry the
         * "gdrive" tag, so they are matched.
         */
        fun cancelSync(context: Context) {
            WorkManager.getInstance(context).cancelAllWorkByTag("gdrive")
            d { "Cancelling work requests for Google Drive Sync" }
        }
    }
}
