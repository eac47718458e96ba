/*
 * Per-period summary of offer evaluation: enabled state, candidates and the chosen pattern, if
 * any.
 */
package app.offers

data class PeriodOfferDiagnosis(
    val periodTitle: String,
    val enabled: Boolean,
    val disabledReason: String?,
    val availablePatterns: List<String>,
    val candidates: List<OfferCandidate>,
    val chosenPattern: String?
)
