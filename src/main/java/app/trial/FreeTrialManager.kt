/*
 * Manages per-feature free trials over a trial status repository. Trial length comes from
 * experiment config. Starting a trial stores its duration in seconds and then notifies analytics,
 * the feature gate and the result bus. Day counts come from the stored start and end dates. One
 * shared instance is built lazily from the application.
 */
package app.trial

import android.content.Context
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.data.freetrial.FreeTrialFactory
import com.obnelor.reflog.features.purchases.FeatureGate
import properties.UserPropertyKey
import experiments.ExperimentManager
import app.experiments.ExperimentFlag as FeatureFlag
import experiments.FeatureFlag2
import analytics.Analytics
import analytics.AnalyticsEvents
import trial.FreeTrialStatus
import addons.Feature
import time.util.DateUtils
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.max

class FreeTrialManager(context: Context) {

    companion object {
        val instance: FreeTrialManager
            get() {
                return instanceLazy.value
            }
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still create a single
         * manager.
         */
        private val instanceLazy = lazy(::createInstance)

        private fun createInstance(): FreeTrialManager {
            return FreeTrialManager(ReflogApp.getInstance())
        }
    }

    val repository: FreeTrialStatus = FreeTrialFactory.createFreeTrialStatus(context)

    private fun readTrialDaysConfig(feature: Feature): Int {
        return ExperimentManager.instance.getFeatureLongValue(FeatureFlag2.FEATURE_FREE_TRIAL_DAYS).toInt()
    }

    fun isFeatureOnTrial(feature: Feature): Boolean {
        // A trial is offered only when the repository allows one and the configured length is
        // positive; a length of 0 hides it.
        return repository.canStartTrial(feature) && readTrialDaysConfig(feature) > 0
    }

    fun hasFeatureAccess(feature: Feature?): Boolean {
        return repository.isActive(feature)
    }

    fun getTrialDays(feature: Feature): Int {
        return readTrialDaysConfig(feature)
    }

    fun daysSinceTrialStart(feature: Feature?): Int? {
        val start = repository.getStartDate(feature)?.toLocalDate()
        val current = LocalDate.now()

        return if (start != null) {
            DateUtils.daysBetween(current, start).toInt()
        } else {
            null
        }
    }

    fun startTrial(feature: Feature) {
        val days = readTrialDaysConfig(feature)
        // Days become seconds: 7 days gives 86,400 × 7 = 604,800.
        val seconds = ChronoUnit.DAYS.duration.seconds * days
        repository.startTrial(seconds, feature)
        Analytics.track(AnalyticsEvents.featureFreeTrial(feature))
        // After the trial is stored, the feature gate is refreshed and then premium_state_changed
        // is posted with true.
        FeatureGate.refresh()
        ResultBus.getFirstInstance().post("premium_state_changed", ResultBusEvents.wrap(true))

    }

    fun getTrialDurationDays(feature: Feature?): Int? {
        val start = repository.getStartDate(feature)?.toLocalDate()
        val end = repository.getEndDate(feature)?.toLocalDate()

        if (start != null && end != null) {
            return DateUtils.daysBetween(end, start).toInt()
        }
        return null
    }

    fun getFreeTrialDays(): Int {
        // A negative experiment value is clamped, so -3 yields 0 days.
        return max(0, ExperimentManager.instance.resolveExperiment(FeatureFlag.FREE_TRIAL_DAYS).toInt())
    }

    fun reportTrialState() {
        val days = daysSinceTrialStart(null)

        // Reported property values are 0 without a start date, 2 when the day count is negative
        // and 1 otherwise.
        if (days == null) {
            Analytics.setProperty(UserPropertyKey.FREE_TRIAL.key, 0)
        } else if (days < 0) {
            Analytics.setProperty(UserPropertyKey.FREE_TRIAL.key, 2)
        } else {
            Analytics.setProperty(UserPropertyKey.FREE_TRIAL.key, 1)
        }

    }

}
