package com.obnelor.reflog

import com.obnelor.reflog.core.db.ReflogDbHolder
import com.obnelor.reflog.core.networking.NetworkClients

/**
 * The app's hand-written component (no DI framework): the shared database and HTTP clients, both
 * created lazily by their holders. MainActivity initializes them once its first screen is set up;
 * BaseActivity clears the HTTP cache through it.
 */
class AppComponent {

    fun initialize() {
        ReflogDbHolder.instance.getDatabase()
        NetworkClients.INSTANCE.getClient()
    }

    fun clearCaches() {
        NetworkClients.INSTANCE.clearCache()
    }
}
