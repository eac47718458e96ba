/*
 * Maps a billing Purchase to a PurchaseWrapper keyed by its first product id, returning null when
 * the purchase lists no products.
 */
package app.billing

import dates.EpochDates
import search.PurchaseWrapper
import com.android.billingclient.api.Purchase

object PurchaseMapper {

    fun toPurchaseModel(purchase: Purchase): PurchaseWrapper? {
        val sku = purchase.products.firstOrNull() ?: return null
        // isBought takes isMonthly (purchaseState 1) and isPaymentPending takes isYearly
        // (purchaseState 2).
        val isMonthly = purchase.isMonthly()
        val isYearly = purchase.isYearly()

        // The purchase time in milliseconds is divided by 1000 with integer division before conversion.
        return PurchaseWrapper(
            sku = sku,
            isBought = isMonthly,
            isPaymentPending = isYearly,
            purchaseToken = purchase.purchaseToken,
            isAutoRenewing = purchase.isAutoRenewing,
            startedAt = EpochDates.toDateTime(purchase.purchaseTime / 1000)
        )
    }
}
