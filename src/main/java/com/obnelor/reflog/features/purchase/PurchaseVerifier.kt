/*
 * Acknowledges purchases, checks order ids, and rebuilds the local order record along with
 * analytics flags from a purchase list. updatePurchases can clear the store first. It then records
 * each purchase whose state is 1 under its first product and a promo code. Finally it sets the
 * premium, promo and fake-purchase user properties from the list and the store's order count.
 */
package com.obnelor.reflog.features.purchase

import analytics.Analytics
import billing.PriceFormatter
import com.obnelor.reflog.features.purchases.BillingManager
import com.obnelor.reflog.utils.d
import properties.UserPropertyKey
import orders.orderIdBase
import orders.promoCodeFor
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase

object PurchaseVerifier {
    private fun verificationLogMessage(rewrite: Boolean, purchases: List<Purchase>): String {
        return "order -- update Verification: rewrite: $rewrite, $purchases"
    }

    private fun premiumLogMessage(premium: Int): String {
        return "set user property premium ==> $premium"
    }

    fun acknowledgePurchase(client: BillingManager, purchase: Purchase) {
        // Purchases that are already acknowledged, or for which PriceFormatter.isPending is true,
        // are skipped, so this can be called for every queried purchase.
        if (!purchase.isAcknowledged && !PriceFormatter.isPending(purchase)) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            client.processPurchase(acknowledgePurchaseParams)
        }
    }

    fun isValidOrderId(orderId: String): Boolean {
        // Accepts exactly "Promotions" or a "GPA." id of at least 24 characters;
        // "GPA.1234-5678-9012-34567" has 24 and passes, while "GPA.123" fails.
        return orderId == "Promotions" || (orderId.startsWith("GPA.") && orderId.length >= 24)
    }

    fun updatePurchases(purchaseKeeper: PurchaseStore, purchases: List<Purchase>, clear: Boolean) {
        d { verificationLogMessage(clear, purchases) }
        if (clear) {
            purchaseKeeper.clear()
        }
        purchases
            .filter { it.purchaseState == 1 }
            .forEach {
                // Purchases with no product are skipped, and only the first product is recorded.
                val sku = it.products.firstOrNull() ?: return@forEach
                // A purchase with a null order id is recorded with the code "Promotions".
                val code = it.orderId?.promoCodeFor() ?: "Promotions"
                purchaseKeeper.recordOrder(sku, code, it.purchaseToken)
            }
        // check if the the app is premium user or not
        val premium = purchases.any { PriceFormatter.isPurchased(it) && isValidOrderId(it.orderId.orderIdBase()) } || purchaseKeeper.getOrderCount() >= 1
        // The order count is read after recording, so with clear true one recorded order marks the
        // user premium even if no order id is valid.
        d { premiumLogMessage(if (premium) 1 else 0) }
        Analytics.setUserProperty(UserPropertyKey.PREMIUM_USER.key, if (premium) 1 else 0)

        val isRealPromoUser = purchases.any { PriceFormatter.isPurchased(it) && (it.orderId.isNullOrEmpty() || it.orderId == "Promotions") }
        // This is set to 1 only when some purchased item has no order id or has the id
        // "Promotions".
        Analytics.setUserProperty(UserPropertyKey.PROMO_USER.key, if (isRealPromoUser) 1 else 0)

        val isFakePurchase = purchases.any { PriceFormatter.isPurchased(it) && !isValidOrderId(it.orderId.orderIdBase()) }
        Analytics.setUserProperty(UserPropertyKey.FAKE_PURCHASE.key, if (isFakePurchase) 1 else 0)
    }
}
