package billing.product

import text.TextResource

/**
 * Optional marker a SubscriptionItem carries through its badge field, null by default.
 */
data class SubscriptionBadge(
    val icon: Int,
    val title: TextResource
)
