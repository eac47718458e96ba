/*
 * Bind step for the feature comparison section; it sets no view state.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.view.View

class FeatureCompareSectionBinder {

    fun bind(view: View, items: List<Any>, index: Int) {
        val item = items[index] as FeatureCompareSection
    }

}
