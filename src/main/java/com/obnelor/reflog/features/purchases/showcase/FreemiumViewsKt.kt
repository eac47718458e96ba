/*
 * Applies feature flags to premium comparison rows: marks the template row as not included in the
 * basic tier and makes the timeblock row visible.
 */
package com.obnelor.reflog.features.purchases.showcase

import android.view.View
import com.obnelor.reflog.ViewIds
import experiments.FeatureFlag
import experiments.isEnabled

fun View.updateFreemiumViews() {
    if (FeatureFlag.TEMPLATE_FREEMIUM.isEnabled) {
        val item = findViewById<PremiumComparisonItem>(ViewIds.templateFreemiumItem)
        // The ?. skips a row this layout does not contain.
        item?.setBasicIncluded(false)
    }

    if (FeatureFlag.TIMEBLOCK_FREEMIUM.isEnabled) {
        val item = findViewById<PremiumComparisonItem>(ViewIds.timeblockFreemiumItem)
        item?.visibility = View.VISIBLE
    }
}
