/*
 * Immutable snapshot of one purchase's state, token, renewal flag and start time.
 */
package search

import org.joda.time.DateTime

data class PurchaseWrapper(
    val sku: String,
    val isBought: Boolean,
    val isPaymentPending: Boolean,
    val purchaseToken: String,
    val isAutoRenewing: Boolean,
    val startedAt: DateTime,
)
