package com.obnelor.reflog.features.settings.backup.platform

import android.content.Context

/** Which backup platforms the user turned on; a platform that was never turned on is off. */
class BackupPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("backup_preferences", Context.MODE_PRIVATE)

    fun isEnabled(platform: BackupPlatform): Boolean = prefs.getBoolean(key(platform), false)

    private fun key(platform: BackupPlatform): String = "backup_enabled_" + platform.name.lowercase()
}
