/*
 * Maps each Period2 value to its label string resource; the when is exhaustive, so any new value
 * needs a branch.
 */
package com.obnelor.reflog.data.purchases.subs

import com.obnelor.reflog.StringRes
import billing3.Period2

fun Period2.getPeriodLabelRes(): Int {
    return when (this) {
        Period2.MONTH -> StringRes.monthPeriodTitle
        Period2.YEAR -> StringRes.yearPeriodTitle
        Period2.LIFETIME -> StringRes.lifetimePeriodTitle
    }
}
