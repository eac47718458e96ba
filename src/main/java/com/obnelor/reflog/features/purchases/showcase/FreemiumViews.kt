/*
 * Adjusts the comparison rows inside a view according to feature flags. It marks the template
 * row's basic tier as excluded and makes the timeblock row visible. A row that is not found is
 * skipped through the safe calls.
 */
package com.obnelor.reflog.features.purchases.showcase

import android.view.View
import com.obnelor.reflog.R.id as ResourceIds
import flags.FeatureFlag
import experiments.ExperimentManager
fun View.applyFreemiumState() {
    if (ExperimentManager.isEnabled(FeatureFlag.TEMPLATE_FREEMIUM)) {
        findViewById<PremiumComparisonItem>(ResourceIds.templateComparisonItem)?.setBasicIncluded(false)
    }

    if (ExperimentManager.isEnabled(FeatureFlag.TIMEBLOCK_FREEMIUM)) {
        findViewById<PremiumComparisonItem>(ResourceIds.timeblockComparisonItem)?.also {
            it.visibility = View.VISIBLE
        }
    }
}
