/*
 * Abstracts the Play billing client behind connect and disconnect, purchase launching, purchase
 * processing and suspend queries. BillingManager.Factory is the single construction point.
 */
package com.obnelor.reflog.features.purchases

import android.app.Activity
import billing2.PurchaseRequest
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult

interface BillingManager2 {
    fun connect(onConnected: (Boolean) -> Unit, onDisconnected: () -> Unit)

    fun isConnected(): Boolean

    fun disconnect()

    suspend fun consumePurchase(productId: String, productType: String): ProductDetailsInterOp?

    fun launchPurchaseFlow(activity: Activity, skuDetails: ProductDetailsInterOp, request: PurchaseRequest): BillingResult

    fun processPurchase(params: AcknowledgePurchaseParams)

    suspend fun querySubscriptionDetails(productType: String): PurchaseResult

    suspend fun querySkuDetailsByType(skuList: List<String>, productType: String): List<ProductDetailsInterOp>?
}
