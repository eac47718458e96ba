/*
 * Pairs an integer icon value with title text for a subscription badge.
 */
package billing.product

import app.ui.UiText
data class SubscriptionBadge(
    val icon: Int,
    val title: UiText
)
