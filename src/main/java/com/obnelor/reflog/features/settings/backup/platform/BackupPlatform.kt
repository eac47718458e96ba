package com.obnelor.reflog.features.settings.backup.platform

/** Where a backup goes; the settings' backup screen and sync service name Google Drive only. */
enum class BackupPlatform {
    GOOGLE_DRIVE
}
