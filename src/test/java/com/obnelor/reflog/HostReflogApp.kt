package com.obnelor.reflog

import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import devicekeystore.AndroidKeyStoreProvider
import java.security.Security

/**
 * ReflogApp as Robolectric starts it: on a device the manifest's providers (FirebaseInitProvider,
 * androidx.startup's WorkManager initializer) run before Application.onCreate, but Robolectric
 * starts no content provider, so this does those two steps first (WorkManager in its test mode,
 * which runs enqueued work only when a test asks). It also registers the stand-in for the device's
 * key store (stubs/devicekeystore), which a JVM lacks. Everything else is ReflogApp's own start.
 */
class HostReflogApp : ReflogApp() {
    override fun onCreate() {
        // A device's runtime has a last uncaught-exception handler behind Crashlytics' own; a bare
        // JVM has none, and then Crashlytics ends the whole test JVM (System.exit) when a library
        // thread throws. This one reports the exception instead.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                System.err.println("Uncaught exception in ${thread.name}")
                error.printStackTrace()
            }
        }
        Security.addProvider(AndroidKeyStoreProvider()) // kept once per JVM: a second one is ignored
        FirebaseApp.initializeApp(this)
        WorkManagerTestInitHelper.initializeTestWorkManager(this)
        super.onCreate()
    }
}
