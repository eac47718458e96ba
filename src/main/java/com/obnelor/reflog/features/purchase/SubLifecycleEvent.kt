/*
 * Lifecycle changes that SubLifecycleMerger emits; trial variants are kept apart from paid ones,
 * and period may be null.
 */
package com.obnelor.reflog.features.purchase

import billing3.Period2 as Period

sealed class SubLifecycleEvent {

    data class Cancelled(val sku: String, val period: Period?) : SubLifecycleEvent()

    data class TrialCancelled(val sku: String) : SubLifecycleEvent()

    data class Renewed(val charge: SubCharge, val period: Period?) : SubLifecycleEvent()

    data class TrialConverted(val charge: SubCharge) : SubLifecycleEvent()
}
