/*
 * Gives Java callers a static check that a feature's numeric value equals 1.
 */
package app.experiments

object FeatureChecks {
    // 0 -> off, 1 -> on
    @JvmStatic
    fun isFeatureEnabled(feature: Feature): Boolean {
        return ExperimentManager.instance.getFeatureLongValue(feature) == 1L
    }
}
