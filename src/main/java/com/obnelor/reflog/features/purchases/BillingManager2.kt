/*
 * Abstracts the Play billing client behind connect and disconnect, purchase launching, purchase
 * processing and suspend queries that return Result. BillingManagerFactory is the single
 * construction point. It returns a GoogleBillingManager built from the activity and a callback
 * that receives purchase query results alongside an optional BillingResult.
 */
package com.obnelor.reflog.features.purchases

import android.app.Activity
import billingevents.PurchaseEvent
import com.android.billingclient.api.BillingResult
import billing2.PurchaseRequest
import billing2.PurchaseWrapper
import billing2.SkuDetailsWrapper

interface BillingManager {
    fun connect(onConnected: (BillingResult) -> Unit, onError: () -> Unit)

    fun isConnected(): Boolean

    fun disconnect()

    suspend fun consumePurchase(token: String, logContext: String): Result<String>

    fun launchPurchaseFlow(context: Activity, product: ProductInfo, purchaseRequest: PurchaseRequest): BillingResult

    fun processPurchase(purchase: PurchaseEvent)

    suspend fun queryPurchases(type: String): Result<List<PurchaseWrapper>>

    suspend fun querySkuDetailsByType(skuType: List<String>, type: String): Result<List<SkuDetailsWrapper>>

    object BillingManagerFactory {
        // Every call builds a new GoogleBillingManager; nothing is cached here.
        fun create(activity: Activity, onPurchase: (AppPurchaseQueryResult, BillingResult?) -> Unit): BillingManager {
            return GoogleBillingManager(activity, onPurchase)
        }
    }
}
