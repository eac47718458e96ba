package experiments

fun FeatureFlag2.isEnabled(): Boolean {
    // Same rule as isFeatureEnabled: only exactly 1 is enabled.
    return ExperimentManager.instance.getFeatureLongValue(this) == 1L
}
