/*
 * Declares the billing operations the purchase flow relies on: connection and readiness, launching
 * and consuming purchases, and suspend queries for tokens, subscription status and product
 * details. Factory.create picks the implementation, returning a BillingManager bound to the
 * activity and the purchase callback.
 */
package com.obnelor.reflog.features.purchases

import android.app.Activity
import billing.PurchaseRequest
import com.android.billingclient.api.BillingResult
import purchasemodel.OwnedPurchase
import purchasemodel.PurchaseInfo

interface BillingClientWrapper {

    fun setCallbacks(
            purchaseCallback: (result: BillingResult) -> Unit,
            cancelCallback: () -> Unit
    )

    fun isReady(): Boolean

    fun connect()
    fun launchBillingFlow(activity: Activity, skuDetails: ProductDetailsInterOp, purchaseRequest: PurchaseRequest): BillingResult
    fun consumePurchase(purchase: OwnedPurchase)

    suspend fun fetchPurchaseToken(sku: String): OwnedPurchase?
    suspend fun querySubscriptionStatus(sku: String, purchaseToken: String): Pair<BillingResult, List<PurchaseInfo>>
    suspend fun queryProductDetails(list: List<String>, productType: String): PurchaseResult2

    object Factory {
        fun create(activity: Activity, onPurchase: (result: BillingResult, purchases: List<PurchaseInfo>?) -> Unit): BillingClientWrapper {
            return BillingManager(activity, onPurchase)
        }
    }
}
