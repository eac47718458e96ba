package app.experiments

// 0 -> off, 1 -> on
val Feature.isFeatureEnabled: Boolean
    get() {
        // Only exactly 1 counts as on; 2, or an absent key with a non-numeric default, reads as
        // off.
        return ExperimentManager.instance.getFeatureLongValue(this) == 1L
    }
