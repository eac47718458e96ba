/*
 * Holds one candidate offer pattern with its availability, outcome, reason and optional price.
 */
package com.obnelor.reflog.data.purchases.subs

data class OfferCandidate(
    val pattern: String,
    val role: SubscriptionSource,
    val available: Boolean,
    val outcome: SelectionResult,
    val reason: String,
    val price: String?
)
