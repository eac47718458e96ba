package com.obnelor.reflog.testing

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import experiments.RemoteConfigSource
import org.junit.Assert.assertTrue

/**
 * The remote config turns the feature flag [key] on, as the config server would. The app resets its
 * remote values when MainActivity starts and again 5 s after ReflogApp starts, so this waits those
 * out first (call it after starting MainActivity).
 */
fun turnOnRemoteFlag(key: String) {
    idle(6000)
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>(key to "1"))
    assertTrue(waitUntil { RemoteConfigSource.instance.containsKey(key) })
}
