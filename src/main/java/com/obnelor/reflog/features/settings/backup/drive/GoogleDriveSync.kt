/*
 * Stand-in for the Google Drive backup (Google Drive and Google sign-in are not rebuilt): the
 * uploader that GoogleDriveSyncService runs. It reaches no Drive account, so every backup and sync
 * answers a failure, as GoogleDriveSyncWorker does.
 */
package com.obnelor.reflog.features.settings.backup.drive

import android.content.Context

/** The outcome of one Drive run; [error] is null only for a run that went through. */
class DriveSyncResult(val error: String?) {
    fun isSuccess(): Boolean = error == null
}

/** Prepares the Drive client for [context]; the stand-in has no client to prepare. */
class SyncInitializer(context: Context)

class GoogleDriveSync(private val context: Context) {
    fun backup(): DriveSyncResult = DriveSyncResult("Google Drive is not available in this build")

    fun sync(): DriveSyncResult = DriveSyncResult("Google Drive is not available in this build")
}
