/*
 * Classifies a subscription offer from its price phases in micros, and a promo flag takes priority
 * over the prices.
 */
package com.obnelor.reflog.features.purchase

enum class OfferType(val value: String) {
    FREE_TRIAL("free_trial"),
    INTRO_OFFER("intro_offer"),
    PROMO("promo"),
    NONE("none");

    companion object {
        fun fromPhases(phaseMicros: List<Long>, isPromo: Boolean): OfferType {
            return when {
                isPromo -> PROMO
                // The checks run in order: [0, 4990000] gives FREE_TRIAL, [990000, 4990000] gives
                // INTRO_OFFER, and [4990000] or an empty list gives NONE.
                phaseMicros.any { it == 0L } -> FREE_TRIAL
                phaseMicros.size > 1 && phaseMicros.first() < phaseMicros.last() -> INTRO_OFFER
                else -> NONE
            }
        }
    }
}
