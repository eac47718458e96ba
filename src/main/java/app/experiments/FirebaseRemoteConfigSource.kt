/*
 * Backs the config store interface with a single Firebase Remote Config instance and wraps each
 * step in task listeners. Activation starts a background fetch for later use, a plain fetch
 * activates at once, and a reset reapplies settings and defaults before fetching again.
 */
package app.experiments

import com.obnelor.reflog.R
import com.obnelor.reflog.utils.e
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class FirebaseRemoteConfigSource private constructor() : ExperimentConfigStore {
    private val configLazy = lazy {
        FirebaseRemoteConfig.getInstance()
    }
    private fun getFirebaseConfig(): FirebaseRemoteConfig {
        return configLazy.value
    }

    override fun applyConfig(onActivated: () -> Unit) {

        // The callback runs on completion whether activation succeeded or not.
        getFirebaseConfig().activate()
            .addOnCompleteListener {
                onActivated()
            }

        // Started without waiting for activation; its values apply only at a later activate, and a
        // failure is only logged.
        getFirebaseConfig().fetch()
            .addOnFailureListener { _ ->
                e { "Failed to fetch remote configs" }
            }
    }

    override fun getLongValue(key: String): Long {
        return getFirebaseConfig().getLong(key)
    }

    /**
     * onComplete is handed to fetchConfig, so it runs through fetchConfig's handlers, not directly
     * here.
     */
    override fun resetAndFetchConfig(onComplete: () -> Unit) {
        getFirebaseConfig().reset()
            .addOnCompleteListener {
                refresh()
                fetchConfig(onComplete)
            }

    }

    override fun fetchConfig(onComplete: () -> Unit) {
        // onComplete runs on both success and failure, so callers are always called back once the
        // task ends.
        getFirebaseConfig().fetchAndActivate()
            .addOnSuccessListener { isSuccessfull ->
                onComplete()
            }
            .addOnFailureListener { _ ->
                onComplete()
                e { "Failed to fetch remote configs" }
            }
    }

    override fun getStringValue(key: String): String {
        return getFirebaseConfig().getString(key)
    }

    override fun refresh() {
        // 3 hours, in seconds
        val settings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3 * 3600L).build()
        // Neither task is awaited, so resetAndFetchConfig moves on before these settings take hold.
        getFirebaseConfig().setConfigSettingsAsync(settings)
        getFirebaseConfig().setDefaultsAsync(R.xml.remote_config_defaults)
    }

    override fun hasValue(key: String): Boolean {
        // getKeysByPrefix can return longer keys that share the prefix, so contains checks for the
        // exact key.
        return getFirebaseConfig().getKeysByPrefix(key).contains(key)
    }

    companion object {
        /**
         * Because the constructor is private, this lazy value is the only instance.
         */
        private val instanceLazy = lazy { FirebaseRemoteConfigSource() }
        fun getInstance(): ExperimentConfigStore {
            return instanceLazy.value
        }
    }
}
