/*
 * Converts a store purchase into the app's PurchaseWrapper, taking the purchased and pending flags
 * from PriceFormatter.
 */
package billing

import billing2.PurchaseWrapper
import k7.DateTimeUtils
import u4.i_2

/**
 * Maps purchases to internal PurchaseWrapper objects.
 */
object PurchaseMapper {

    /**
     * Maps a purchase to PurchaseWrapper.
     * Returns null if the purchase has no products.
     */
    fun map(purchase: i_2): PurchaseWrapper? {
        // Only the first product becomes the subject and any others are ignored; an empty product
        // list yields null.
        val subject = purchase.c().firstOrNull() ?: return null
        // The time is built from e() divided by 1000 and then read as epoch seconds.
        return PurchaseWrapper(
            subject = subject,
            isPurchased = PriceFormatter.isPurchased(purchase),
            isPending = PriceFormatter.isPending(purchase),
            purchaseToken = purchase.f(),
            isAcknowledged = purchase.i(),
            time = DateTimeUtils.fromEpochSeconds(purchase.e() / 1000)
        )
    }
}
