/*
 * The result of loading purchase offers: loading, ready with per-period diagnoses, or unavailable
 * with a reason.
 */
package com.obnelor.reflog.features.settings.config

import app.offers.PeriodOfferDiagnosis

sealed interface OffersState {
    object Loading : OffersState
    data class Ready(val periods: List<PeriodOfferDiagnosis>) : OffersState
    data class Unavailable(val reason: String) : OffersState
}
