package com.obnelor.reflog.core.networking

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.sync.SingleShotSyncWorker

/**
 * Starts the server sync when the app starts: one background run that polls for the server's
 * changes and pushes the queued local ones. Nothing is queued without a signed-in user.
 */
object SyncManager {
    fun start() {
        SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())
    }
}
