/*
 * Reads experiment flags and features from a lazily obtained remote configuration store, and falls
 * back to enum defaults when a key is absent. A user-level exclusion feature short-circuits every
 * experiment to its minimum value. Activating, fetching or resetting the store each finish by
 * pushing every resolved flag and feature value to Analytics as user properties. A shared instance
 * is reached through the companion object.
 */
package app.experiments

import analytics.Analytics
import analytics.logEvent
import android.content.Context
import android.content.SharedPreferences
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.d
import app.logging.Event

class ExperimentManager {
    /**
     * Resolved on first use, so the store singleton is not touched until a value or a fetch is
     * needed.
     */
    private val sourceLazy = lazy { FirebaseRemoteConfigSource.getInstance() }

    private val prefs: SharedPreferences =
        ReflogApp.getInstance().getSharedPreferences("exp_tracking", Context.MODE_PRIVATE)

    fun isExperimentInactive(experiment: ExperimentFlag): Boolean {
        return !isExperimentActive(experiment)
    }

    fun isExperimentActive(experiment: ExperimentFlag): Boolean {
        return getExperimentValue(experiment) > 0
    }

    fun getExperimentValue(experiment: ExperimentFlag): Long {
        // Checked before the event is logged, so excluded users never emit an experiment event.
        if (getFeatureLongValue(Feature.EXCLUDE_FROM_EXPERIMENTS) == 1L) {
            return experiment.minValue
        }

        val key = experiment.expKey

        // logs an event for the experiment's tracking key, if it has one
        if (key != null) {
            Event(key).logEvent()
        }

        return resolveExperiment(experiment)
    }

    fun getRemoteValue(experiment: ExperimentFlag): Long {
        // An absent key yields the flag's minValue rather than the store's own fallback.
        if (!getSource().hasValue(experiment.key)) {
            return experiment.minValue
        }

        return getSource().getLongValue(experiment.key)
    }

    fun getFeatureLongValue(feature: Feature): Long {
        if (!getSource().hasValue(feature.key)) {
            // For example, IN_APP_REVIEW_MIN_DAYS with no remote value gives 7, and a non-numeric
            // default such as "sub_lifetime" gives 0.
            return feature.defaultValue.toLongOrNull() ?: 0
        }

        return getSource().getLongValue(feature.key)
    }

    fun isFeatureEnabled(feature: Feature): Boolean {
        // Only exactly 1 counts as enabled; 0, 2 or any other value reads as disabled.
        return getFeatureLongValue(feature) == 1L
    }

    fun getFeatureStringValue(feature: Feature): String {
        return getFeatureLiveValue(feature)
    }

    fun getFeatureLiveValue(feature: Feature): String {
        if (!getSource().hasValue(feature.key)) {
            return feature.defaultValue
        }

        return getSource().getStringValue(feature.key)
    }

    fun setDebugOverride(configName: String, value: String) {
        d { "save debug value: $configName : $value" }

        prefs.edit()
            .putString("debug_val_$configName", value)
            .apply()
    }

    fun activate() {
        getSource().applyConfig {
            pushOverrides()
        }
    }

    fun fetch() {
        // fetchConfig calls back on success and on failure, so properties are pushed even when the
        // fetch fails.
        getSource().fetchConfig {
            pushOverrides()
        }
    }

    fun fetchLatest() {
        getSource().resetAndFetchConfig {
            pushOverrides()
        }
    }

    /**
     * Uses resolveExperiment rather than getExperimentValue, so refreshing properties logs no
     * experiment events; feature properties carry the raw string value.
     */
    private fun pushOverrides() {
        val store = Analytics

        for (exp in ExperimentFlag.entries.toList()) {
            val value = resolveExperiment(exp)
            store.setProperty(exp.key, value.toString())
        }

        for (feature in Feature.entries.toList()) {
            val value = getFeatureStringValue(feature)

            store.setProperty(feature.key, value)
        }
    }

    private fun getSource(): ExperimentConfigStore {
        return sourceLazy.value
    }

    private fun resolveExperiment(experiment: ExperimentFlag): Long {
        return if (getFeatureLongValue(Feature.EXCLUDE_FROM_EXPERIMENTS) == 1L) {
            experiment.minValue
        } else {
            getRemoteValue(experiment)
        }
    }

    companion object {
        const val DISABLE_OVERRIDES_KEY = "disable_overrides"

        private val managerLazy = lazy {
            ExperimentManager()
        }

        val instance: ExperimentManager
            get() = managerLazy.value
    }

    fun getDefaultExperimentValue(experiment: ExperimentFlag): Long {
        return 0
    }

    fun getFeatureDefaultString(feature: Feature): String {
        return ""
    }
}
