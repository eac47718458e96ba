package com.obnelor.reflog.features.settings.backup.service

/** Remote-config switches of the backup service, read by key; the value 1 turns the switch on. */
enum class FlagKey(val key: String) {
    DISABLE_GOOGLE_DRIVE_SYNC("disable_google_drive_sync")
}
