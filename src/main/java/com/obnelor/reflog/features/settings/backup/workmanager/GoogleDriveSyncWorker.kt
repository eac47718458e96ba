package com.obnelor.reflog.features.settings.backup.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.obnelor.reflog.utils.d

class GoogleDriveSyncWorker(appContext: Context, params: WorkerParameters): CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        return Result.failure()
    }

    init {
        d { "Worker initialized: ${this.id} - tags - ${this.tags}" }
    }

    companion object {
        fun cancelSync(context: Context) {
            // Cancels every work request tagged "gdrive", whichever code enqueued it, not just
            // requests for this worker class.
            WorkManager.getInstance(context).cancelAllWorkByTag("gdrive")
            d { "Cancelling work requests for Google Drive Sync" }
        }
    }
}
