package experiments

fun FeatureFlag2.isEnabled(): Boolean {
    // Same rule as isFeatureEnabled: only exactly 1 is enabled.
    return ExperimentManager.instance.getFeatureLongValue(this) == 1L
}

/**
 * The same as [FeatureFlag2.isEnabled], in the call form `isEnabled(flag)`.
 */
@JvmName("isFlagEnabled")
fun isEnabled(flag: FeatureFlag2): Boolean = flag.isEnabled()
