/*
 * Groups plan cards into a single list item; allFreeTrial is false for an empty list.
 */
package com.obnelor.reflog.features.purchases

data class PlanCardsSection(val cards: List<PlanCard>) {
    val allFreeTrial: Boolean = cards.isNotEmpty() && cards.all { it.status == SubscriptionStatus.FREE_TRIAL }
}
