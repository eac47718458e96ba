/*
 * Records, for one period, its enabled state, available patterns, candidates and chosen pattern.
 */
package com.obnelor.reflog.data.purchases.subs

data class PeriodOfferDiagnosis(
    val periodTitle: String,
    val enabled: Boolean,
    val disabledReason: String?,
    val availablePatterns: List<String>,
    val candidates: List<OfferCandidate>,
    val chosenPattern: String?
)
