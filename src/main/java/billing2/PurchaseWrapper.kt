/*
 * Holds one purchase's SKU, state flags, purchase token, auto-renew setting and start time as a
 * plain value.
 */
package billing2

import java.time.ZonedDateTime

data class PurchaseWrapper(val sku: String,
                           val isBought: Boolean,
                           val isPaymentPending: Boolean,
                           val purchaseToken: String,
                           val isAutoRenewing: Boolean,
                           val startedAt: ZonedDateTime)
