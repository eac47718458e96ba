/*
 * Holds one evaluated offer pattern: role, availability, outcome, reason and optional price.
 */
package app.offers

data class OfferCandidate(
    val pattern: String,
    val role: OfferRole,
    val available: Boolean,
    val outcome: OfferOutcome,
    val reason: String,
    val price: String?
)
