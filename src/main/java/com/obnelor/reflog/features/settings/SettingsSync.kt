package com.obnelor.reflog.features.settings

import android.content.Context
import com.obnelor.reflog.features.user.UserConfigSyncer
import com.obnelor.reflog.utils.withDelay

/**
 * Brings the signed-in user's settings up to date when the app comes to the front: the server's
 * user config (/config), through UserConfigSyncer, which skips signed-out users and calls made
 * within a minute of the last successful sync.
 */
object SettingsSync {
    fun sync(context: Context) {
        withDelay(0) {
            UserConfigSyncer.syncConfig()
        }
    }
}
