package com.obnelor.reflog

import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp

/**
 * ReflogApp as Robolectric starts it: on a device the manifest's providers (FirebaseInitProvider,
 * androidx.startup's WorkManager initializer) run before Application.onCreate, but Robolectric
 * starts no content provider, so this does those two steps first (WorkManager in its test mode,
 * which runs enqueued work only when a test asks). Everything else is ReflogApp's own start.
 */
class HostReflogApp : ReflogApp() {
    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        WorkManagerTestInitHelper.initializeTestWorkManager(this)
        super.onCreate()
    }
}
