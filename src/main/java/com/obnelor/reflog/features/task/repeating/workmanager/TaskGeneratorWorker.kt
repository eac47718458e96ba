/*
 * Keeps repeating tasks generated ahead of time by running a periodic WorkManager job. Each run of
 * doWork asks RepeatingTaskGenerator for tasks up to 30 days past today. The companion schedules
 * the job under one unique name. It keeps or replaces an existing schedule by comparing a stored
 * version with WORKER_VERSION, and cancel removes the job by the same name.
 */
package com.obnelor.reflog.features.task.repeating.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.task.repeating.RepeatingTaskGenerator
import com.obnelor.reflog.utils.d
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit
import app.journey.UserJourneyTracker
import k7.DateDifferences.minutesBetween
import time.util.toZonedDateTime

class TaskGeneratorWorker(appContext: Context, params: WorkerParameters): CoroutineWorker(appContext, params) {

    /**
     * Reports success once generation returns; no path here asks WorkManager to retry or marks the
     * run as failed.
     */
    override suspend fun doWork(): Result {
        d { "Task generator worker started: ${this.id}" }
        RepeatingTaskGenerator().generateUntil(LocalDate.now().plusDays(30))
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "rtask_generator"
        private const val ENQUEUED_KEY = "task_generator_work_enqueued"
        private const val WORKER_VERSION = 1

        fun enqueue(context: Context) {
            val currentVersion = SettingsPreferences.getInstance().getWorkerVersion(WORK_NAME)

            // A matching stored version keeps the current schedule and its timing; any other
            // value, such as a stored 0 against WORKER_VERSION 1, replaces it, so raising
            // WORKER_VERSION reschedules existing installs.
            val policy = if (currentVersion == WORKER_VERSION) {
                ExistingPeriodicWorkPolicy.KEEP
            } else {
                ExistingPeriodicWorkPolicy.REPLACE
            }

            val constraints = Constraints.Builder()
                .build()

            // Runs about every 6 hours, with the first run held back 1 hour after enqueueing; no
            // constraints are set.
            val work = PeriodicWorkRequestBuilder<TaskGeneratorWorker>(6, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag(WORK_NAME)
                .setInitialDelay(1, TimeUnit.HOURS)
                .build()

            WorkManager.getInstance(context.applicationContext)
                .enqueueUniquePeriodicWork(WORK_NAME, policy, work)

            // Stored after enqueueing, so the next call with the same WORKER_VERSION chooses KEEP.
            SettingsPreferences.getInstance().setWorkerVersion(WORK_NAME, WORKER_VERSION)
            UserJourneyTracker.getInstance().setStartPage(ENQUEUED_KEY)
            d { "enqueue periodic work with id: ${work.id}" }
        }

        // Re-enqueues unless the work was already enqueued within the last 60 minutes.
        fun enqueueIfNeeded(context: Context) {
            val work = UserJourneyTracker.getInstance().getLongValue(ENQUEUED_KEY)
            val lastEnqueued = work?.toZonedDateTime()

            val now = ZonedDateTime.now()

            // A missing stored value always enqueues; otherwise the gap must exceed 60 minutes, so
            // a gap of exactly 60 does not enqueue.
            if (lastEnqueued == null || minutesBetween(now, lastEnqueued) > 60) {
                return enqueue(context)
            }
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
            d { "Cancelling work request for task generator" }
        }
    }
}
