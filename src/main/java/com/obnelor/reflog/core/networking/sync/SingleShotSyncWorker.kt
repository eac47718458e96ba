/*
 * Schedules and runs a one-off background sync through WorkManager. enqueueWork queues a single
 * named request, but only when a user is stored; the request waits 30 seconds and needs a network
 * connection. doWork then polls for pending updates and flushes the update queue on the IO
 * dispatcher. cancelAnyWork drops whatever request is queued under the same name. The login check
 * is made both when queuing and when running, because the stored user can be cleared in between.
 */
package com.obnelor.reflog.core.networking.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.obnelor.reflog.core.networking.repository.UpdatesPoll
import com.obnelor.reflog.core.networking.repository.UpdatesQueue
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withIO
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import session.SessionManager

class SingleShotSyncWorker(appContext: Context, params: WorkerParameters)
    : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        d { "doWork() called at ${LocalTime.now()}" }

        if (SessionManager.getInstance().getUser() == null) {
            e { "User is not logged in" }
            return Result.failure()
        }

        val result = withIO {
            // Only the second element of the poll result decides the outcome; the first is
            // discarded.
            val (_, polledPendingItem) = UpdatesPoll.pollIndividually(source = "SingleShotSyncWorker")

            // The queue is flushed whether or not the poll found a pending item.
            UpdatesQueue.flushAll()

            // A null pending item reports failure, so the run ends without a retry.
            if (polledPendingItem == null) {
                Result.failure()
            } else {
                Result.success()
            }
        }

        d { "result: $result" }
        return result
    }

    companion object {
        private const val WORK_NAME = "single_sync"

        fun enqueueWork(context: Context) {
            if (SessionManager.getInstance().getUser() == null) {
                return
            }
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val work = OneTimeWorkRequestBuilder<SingleShotSyncWorker>()
                .setConstraints(constraints)
                .setInitialDelay(30, TimeUnit.SECONDS)
                .build()

            // REPLACE cancels any request already queued under WORK_NAME. Repeated calls within
            // the 30-second delay therefore keep pushing the run back, and only the latest request
            // runs.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, work)

            d { "enqueue unique work for polling with id: ${work.id} at ${LocalTime.now()}" }
        }

        fun cancelAnyWork(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
            d { "Cancelling work requests for Single Shot Sync Worker" }
        }
    }

}
