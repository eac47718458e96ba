package com.obnelor.reflog.features.settings.backup.service

import app.logging.Event
import com.obnelor.reflog.features.settings.backup.platform.BackupPlatform

/** Analytics events of a backup run, with the platform and what started the run. */
object BackupEvents {
    fun syncSucceeded(platform: BackupPlatform, source: String): Event = syncEvent("backup_sync_succeeded", platform, source)

    fun syncFailed(platform: BackupPlatform, source: String): Event = syncEvent("backup_sync_failed", platform, source)

    private fun syncEvent(name: String, platform: BackupPlatform, source: String): Event =
        Event(name).put("platform", platform.name.lowercase()).put("source", source)
}
