/*
 * Maps each Period2 value to its label string resource; the when is exhaustive, so any new value
 * needs a branch.
 */
package com.obnelor.reflog.data.purchases.subs

import com.obnelor.reflog.AppStrings
import billing3.Period2

fun Period2.getPeriodLabelRes(): Int {
    return when (this) {
        Period2.MONTH -> AppStrings.monthLabel
        Period2.YEAR -> AppStrings.yearLabel
        Period2.LIFETIME -> AppStrings.lifetimeLabel
    }
}
