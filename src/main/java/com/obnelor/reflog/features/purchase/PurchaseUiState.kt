/*
 * Turns a list of billing Purchase objects into stored orders and analytics user properties.
 * applyPurchases can first clear the keeper, then saves each purchased and verified item under its
 * first product id, then sets the premium, promo and fake-purchase properties. isValidOrderId is
 * the same order-id test that PurchaseManager uses to decide ownership.
 */
package com.obnelor.reflog.features.purchase

import com.android.billingclient.api.Purchase
import com.obnelor.reflog.features.purchases.BillingManager
import com.obnelor.reflog.utils.d
import analytics.Analytics
import billing.PriceFormatter
import properties.UserPropertyKey
import orders.orderIdBase
import orders.promoCodeFor
import com.android.billingclient.api.AcknowledgePurchaseParams

object PurchaseUiState {

    fun acknowledgeIfNeeded(client: BillingManager, purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            // Test purchases return early, so they are never passed to the client.
            if (PriceFormatter.isPending(purchase)) {
                return
            }

            // params carrying the purchase token
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.processPurchase(params)
        }
    }

    fun isValidOrderId(orderId: String): Boolean {
        // Example: "GPA.1234-5678-9012-34567" has 24 characters and passes, "GPA.12" is too short,
        // and the literal "Promotions" always passes.
        return orderId == "Promotions" || (orderId.startsWith("GPA.") && orderId.length >= 24)
    }

    fun applyPurchases(purchaseKeeper: PurchaseKeeper, list: List<Purchase>, rewrite: Boolean) {
        d { rewriteMessage(rewrite, list) }

        if (rewrite) {
            purchaseKeeper.clear()
        }

        list.filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED && PriceFormatter.isPurchased(it)
        }.forEach {
            // Purchases with no product id are skipped; a missing order id is stored as
            // "Promotions", and a null result from promoCodeFor keeps that default.
            val productId = it.products.firstOrNull() ?: return@forEach
            var orderId = "Promotions"
            it.orderId?.let { orderId = it.promoCodeFor() ?: orderId }
            purchaseKeeper.savePurchase(productId, orderId, it.purchaseToken)
        }

        // Premium also holds when a saved entitlement level is 1 or more, so a purchase list with
        // no valid order does not clear it.
        val premium = list.any {
            PriceFormatter.isPurchased(it) && isValidOrderId(it.orderId.orderIdBase())
        } || purchaseKeeper.getPremiumLevel() >= 1

        d { premiumMessage(if (premium) 1 else 0) }
        Analytics.setUserProperty(UserPropertyKey.PREMIUM_USER.key, if (premium) 1 else 0)

        // These two checks look only at the list, so each property is set to 0 when no purchase
        // matches.
        val promo = list.any {
            PriceFormatter.isPurchased(it) && (it.orderId.isNullOrEmpty() || it.orderId == "Promotions")
        }
        Analytics.setUserProperty(UserPropertyKey.PROMO_USER.key, if (promo) 1 else 0)

        val fakeUser = list.any {
            PriceFormatter.isPurchased(it) && !isValidOrderId(it.orderId.orderIdBase())
        }
        Analytics.setUserProperty(UserPropertyKey.FAKE_PURCHASE.key, if (fakeUser) 1 else 0)
    }

    private fun rewriteMessage(rewrite: Boolean, list: List<Purchase>) = "order -- update Verification: rewrite: $rewrite, $list"

    private fun premiumMessage(premium: Int) = "set user property premium ==> $premium"
}
