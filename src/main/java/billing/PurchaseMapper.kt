/*
 * Converts a store purchase into the app's PurchaseWrapper, taking the purchased and pending flags
 * from PriceFormatter.
 */
package billing

import billing2.PurchaseWrapper
import com.android.billingclient.api.Purchase
import time.util.EpochConverter

/**
 * Maps purchases to internal PurchaseWrapper objects.
 */
object PurchaseMapper {

    /**
     * Maps a purchase to PurchaseWrapper.
     * Returns null if the purchase has no products.
     */
    fun map(purchase: Purchase): PurchaseWrapper? {
        // Only the first product becomes the subject and any others are ignored; an empty product
        // list yields null.
        val subject = purchase.products.firstOrNull() ?: return null
        // The purchase time in milliseconds is divided by 1000 and then read as epoch seconds.
        return PurchaseWrapper(
            sku = subject,
            isBought = PriceFormatter.isPurchased(purchase),
            isPaymentPending = PriceFormatter.isPending(purchase),
            purchaseToken = purchase.purchaseToken,
            isAutoRenewing = purchase.isAutoRenewing,
            startedAt = EpochConverter.fromEpochSeconds(purchase.purchaseTime / 1000)
        )
    }
}
