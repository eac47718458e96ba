/*
 * Wraps the Firebase Remote Config singleton behind ExperimentConfigSource as one lazy instance.
 * fetchRemoteConfigs resets the config, reapplies settings and defaults, then fetches and
 * activates. addActivationListener activates what was already fetched and separately starts a
 * fetch. Each completion path calls the supplied callback, and reads go straight to the current
 * Firebase values.
 */
package experiments

import com.obnelor.reflog.R
import com.obnelor.reflog.utils.e
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigSource private constructor(): ExperimentConfigSource {

    private val remoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    private fun getFirebaseConfig(): FirebaseRemoteConfig {
        return remoteConfig
    }

    override fun configureFetchSettings() {
        // 3 * 3600 is 10800 seconds, so fetches within three hours of the last one are served from
        // Firebase's cache.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3 * 3600L)
                .build()
        getFirebaseConfig().setConfigSettingsAsync(configSettings)
        getFirebaseConfig().setDefaultsAsync(R.xml.remote_config_defaults)
    }

    // Applies the fetch settings once the task completes, then fetches and activates.
    override fun fetchRemoteConfigs(onComplete: () -> Unit) {
        getFirebaseConfig().reset()
                .addOnCompleteListener {
                    // This runs only after reset completes, since reset clears the settings and
                    // defaults that this step reapplies.
                    configureFetchSettings()
                    activateRemoteConfigs(onComplete)
                }
    }

    override fun activateRemoteConfigs(onComplete: () -> Unit) {
        getFirebaseConfig().fetchAndActivate()
                .addOnSuccessListener {
                    onComplete()
                }
                .addOnFailureListener {
                    // The callback runs on failure too, so callers proceed with whatever values
                    // are already active.
                    onComplete()
                    e { "Failed to fetch remote configs" }
                }
    }

    override fun addActivationListener(onActivated: () -> Unit) {
        getFirebaseConfig().activate()
                .addOnCompleteListener {
                    onActivated()
                }

        getFirebaseConfig().fetch()
                .addOnFailureListener { err ->
                    e { "Failed to fetch remote configs" }
                }
    }

    override fun containsKey(key: String): Boolean {
        // getKeysByPrefix returns every key starting with the argument, so the exact contains
        // check stops "faster_polling" from matching a longer key with that prefix.
        return getFirebaseConfig().getKeysByPrefix(key).contains(key)
    }

    override fun getLongValue(key: String): Long {
        return getFirebaseConfig().getLong(key)
    }

    override fun getStringValue(key: String): String {
        return getFirebaseConfig().getString(key)
    }

    companion object {
        val instance: ExperimentConfigSource by lazy {
            RemoteConfigSource()
        }
    }
}
