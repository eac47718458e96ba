/*
 * Reads feature flags and experiment values from a shared remote config source, falling back to
 * each flag's local default when a key is absent. init registers an activation callback and starts
 * a fetch, and start runs fetch-and-activate. Each of these paths ends in onActivated, which
 * copies every experiment and feature value into user properties. Experiment reads check an
 * exclusion flag first, and resolveExperiment also logs an event built from the experiment's
 * expKey.
 */
package experiments

import android.content.Context
import analytics.Analytics
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.calendar.access.CalendarAnalytics
import com.obnelor.reflog.utils.d
import app.experiments.ExperimentFlag
import app.logging.Event
import flags.FeatureFlag

class ExperimentManager {

    /**
     * Debug strings are stored here under keys prefixed with debug_val_, apart from the remote
     * values.
     */
    private val prefs = ReflogApp.getInstance().getSharedPreferences("exp_tracking", Context.MODE_PRIVATE)
    private val remoteSource: ExperimentConfigSource by lazy { RemoteConfigSource.instance }

    fun fetchRemoteConfigs() {
        remoteSource.fetchRemoteConfigs(::onActivated)
    }

    fun activateRemoteConfigs() {
        remoteSource.activateRemoteConfigs(::onActivated)
    }

    fun addActivationListener() {
        remoteSource.addActivationListener(::onActivated)
    }

    /**
     * At app start: listens for activations and fetches the remote values.
     */
    fun init() {
        addActivationListener()
        fetchRemoteConfigs()
    }

    /**
     * Activates the fetched values, e.g. before the onboarding fork reads its experiment.
     */
    fun start() {
        activateRemoteConfigs()
    }

    fun getRemoteValueOrDefault(experiment: ExperimentFlag): Long {
        // A key that the source doesn't report yields the experiment's minValue instead of a
        // remote read.
        if (!remoteSource.containsKey(experiment.key)) {
            return experiment.minValue
        }

        return remoteSource.getLongValue(experiment.key)
    }

    fun getFallbackValue(experiment: ExperimentFlag): Long {
        return 0L
    }

    // Users excluded from experiments always get the experiment's fallback value.
    private fun getExperimentValue(experiment: ExperimentFlag): Long {
        // The exclusion flag is read through getFeatureLongValue, so if its key is absent
        // remotely, the local default "0" keeps the user included.
        if (getFeatureLongValue(FeatureFlag2.EXCLUDE_FROM_EXPERIMENTS) == 1L) {
            return experiment.minValue
        }
        return getRemoteValueOrDefault(experiment)
    }

    fun isExperimentOn(experiment: ExperimentFlag): Boolean {
        // Any positive resolved value counts as on, and isExperimentOff is its exact complement,
        // so 0 or a negative value reads as off.
        return resolveExperiment(experiment) > 0
    }

    fun isExperimentOff(experiment: ExperimentFlag): Boolean {
        return resolveExperiment(experiment) <= 0
    }

    fun isFeatureEnabled(feature: FeatureFlag2): Boolean {
        return getFeatureLongValue(feature) == 1L
    }

    fun getFeatureLongValue(feature: FeatureFlag2): Long {
        if (!remoteSource.containsKey(feature.key())) {
            // A non-numeric default parses to 0: "none" gives 0L, while "7" gives 7L.
            return feature.defaultValue().toLongOrNull() ?: 0L
        }

        return remoteSource.getLongValue(feature.key())
    }

    fun getFeatureOverride(feature: FeatureFlag2): String {
        return ""
    }

    fun getFeatureRawString(feature: FeatureFlag2): String {
        if (!remoteSource.containsKey(feature.key())) {
            return feature.defaultValue()
        }

        return remoteSource.getStringValue(feature.key())
    }

    fun getFeatureStringValue(feature: FeatureFlag2): String {
        return getFeatureRawString(feature)
    }

    fun resolveExperiment(experiment: ExperimentFlag): Long {
        // This check comes before logging, so excluded users get minValue and no analytics event.
        // getExperimentValue repeats the same check.
        if (getFeatureLongValue(FeatureFlag2.EXCLUDE_FROM_EXPERIMENTS) == 1L) {
            return experiment.minValue
        }
        experiment.expKey?.run {
            Analytics.log(Event(this))
        }
        return getExperimentValue(experiment)
    }

    fun getDebugValue(configName: String): String? {
        return prefs.getString("debug_val_$configName", null)
    }

    fun setDebugValue(configName: String, value: String, debugValue: String) {
        d { "save debug value: $configName : $value" }
        val editor = prefs.edit()
        // Saving a value equal to debugValue removes the entry, so getDebugValue then returns null
        // instead of a stored copy.
        if (value == debugValue) {
            editor.remove("debug_val_$configName")
        } else {
            editor.putString("debug_val_$configName", value)
        }
        editor.apply()
    }

    private fun onActivated() {
        // This runs after every activation callback, including failed fetches, so user properties
        // reflect whatever values are active at that moment.
        syncDebugValues()
        CalendarAnalytics.logCalendarAnalytics()
    }

    private fun syncDebugValues() {
        val logger = ReflogApp.getInstance().getInitializers()
        for (value in ExperimentFlag.values()) {
            // It uses getExperimentValue rather than resolveExperiment, so syncing sets user
            // properties without logging experiment events.
            logger.setUserProperty(value.key, getExperimentValue(value).toString())
        }
        for (value in FeatureFlag2.values()) {
            logger.setUserProperty(value.key(), getFeatureStringValue(value))
        }
    }

    companion object {

        const val DISABLE_OVERRIDES = "disable_overrides"

        val instance: ExperimentManager by lazy {
            ExperimentManager()
        }

        /** The value of [flag], from the remote config or else its default value. */
        fun valueOf(flag: FeatureFlag): String {
            // Reads the source directly, without creating the manager instance.
            val source = RemoteConfigSource.instance
            return if (source.containsKey(flag.key)) source.getStringValue(flag.key) else flag.value
        }

        /** Whether [flag] reads exactly 1. */
        fun isEnabled(flag: FeatureFlag): Boolean = valueOf(flag).toLongOrNull() == 1L
    }
}
