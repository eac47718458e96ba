/*
 * Wraps one billing client, built once per instance from the given activity, behind the
 * BillingManager2 interface so callers can connect, query products and subscriptions, launch a
 * purchase and hand over purchase parameters. Purchase updates never return through these methods:
 * the client forwards them to the onPurchase callback supplied at construction. The callback-based
 * client calls become suspend functions through suspendCancellableCoroutine. Each callback resumes
 * its continuation only while it is still active, so results that arrive after cancellation are
 * dropped.
 */
package com.obnelor.reflog.features.purchases

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import p6.toBillingProductDetails
import p6.toProductInfoList
import billing2.PurchaseRequest
import com.android.billingclient.api.Purchase

/**
 * Billing manager using Google Play Billing Library
 */
class BillingManager(
    private val activity: Activity,
    onPurchase: (BillingResult, List<Purchase>?) -> Unit
) : BillingManager2 {

    companion object Factory {
        fun create(activity: Activity, onPurchase: (BillingResult, List<Purchase>?) -> Unit) = BillingManager(activity, onPurchase)
    }

    /**
     * The lambda given to setListener forwards every result and purchase list unchanged to onPurchase, and
     * the finished client is kept for the instance's whole life.
     */
    private val billingClient = BillingClient
        .newBuilder(activity)
        .setListener { result, purchases ->
            onPurchase.invoke(result, purchases)
        }
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    override fun isConnected(): Boolean {
        return billingClient.isReady
    }

    override fun disconnect() {
        billingClient.endConnection()
    }

    override fun connect(
        onConnected: (Boolean) -> Unit,
        onDisconnected: () -> Unit
    ) {
        // The listener reports the outcome of the setup through onConnected, so a failed setup
        // reaches the caller as false, not through onDisconnected.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Response code 0 means OK
                val isConnected = billingResult.responseCode == 0
                onConnected.invoke(isConnected)
            }

            // Takes no arguments and only forwards to onDisconnected.
            override fun onBillingServiceDisconnected() {
                onDisconnected.invoke()
            }

        })
    }

    /**
     * Parameters carry only productType, and the raw result and list are wrapped as they are, so
     * checking the response code is left to the caller.
     */
    override suspend fun querySubscriptionDetails(
        productType: String
    ): PurchaseResult = suspendCancellableCoroutine { cont ->
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

        // The isActive guard skips resuming a continuation whose coroutine was already cancelled.
        val skuListener = PurchasesResponseListener { billingResult, purchaseList ->
            if (cont.isActive) {
                cont.resume(
                    PurchaseResult(
                        billingResult,
                        purchaseList
                    )
                )
            }
        }

        billingClient.queryPurchasesAsync(params, skuListener)
    }

    /**
     * Builds a one-product request from the product's billing details and returns the client's
     * immediate result.
     */
    override fun launchPurchaseFlow(
        activity: Activity,
        skuDetails: ProductDetailsInterOp,
        request: PurchaseRequest
    ): BillingResult {
        val billingDetails = skuDetails.data

        // Without billing details the client is never called: a result with code 5 and a message
        // is built locally and returned instead.
        if (billingDetails == null) {
            return BillingResult.newBuilder()
                .setDebugMessage("Product Data is null")
                .setResponseCode(5)
                .build()
        }

        val productBuilder = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(billingDetails)

        // An offer token is attached only when the request has a non-empty one; otherwise the
        // product goes in without one.
        val offerToken = request.offerToken?.ifEmpty { null }
        if (offerToken != null) {
            productBuilder.setOfferToken(offerToken)
        }

        val productList = listOf(productBuilder.build())

        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productList)
            .build()

        // Launch the billing flow
        return billingClient.launchBillingFlow(activity, params)
    }

    /**
     * Distinguishes failure from emptiness: any non-zero response code resumes with null, while a
     * successful query with no products resumes with an empty list.
     */
    override suspend fun querySkuDetailsByType(
        skuList: List<String>,
        productType: String
    ): List<ProductDetailsInterOp>? = suspendCancellableCoroutine { cont ->
        queryProductDetails(
            productIds = skuList,
            productType = productType,
            onDetails = { details ->
                if (cont.isActive) {
                    cont.resume(details)
                }
            },
            onError = {
                if (cont.isActive) {
                    cont.resume(null)
                }
            }
        )
    }

    /**
     * A no-op used as processPurchase's callback, so that call's outcome is discarded.
     */
    private fun ignoreResult(result: BillingResult) {}

    /**
     * Builds one product entry per id, all with the same productType, and sends them in a single
     * request.
     */
    private fun queryProductDetails(
        productIds: List<String>,
        productType: String,
        onDetails: (List<ProductDetailsInterOp>) -> Unit,
        onError: () -> Unit
    ) {
        val productList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            onProductDetailsResult(
                onDetails = onDetails,
                onError = onError,
                result = billingResult,
                productDetailsList = productDetailsList
            )
        }
    }

    private fun onProductDetailsResult(
        onDetails: (List<ProductDetailsInterOp>) -> Unit,
        onError: () -> Unit,
        result: BillingResult,
        productDetailsList: QueryProductDetailsResult
    ) {
        // Response code 0 means OK
        if (result.responseCode == 0) {
            // Only on code 0 is the list taken from productDetailsList and mapped with
            // toProductInfoList; otherwise no details reach onDetails.
            val detailsList = productDetailsList.productDetailsList
            onDetails.invoke(detailsList.toProductInfoList())
        } else {
            // Handle the error
            onError.invoke()
        }
    }

    /**
     * Fire-and-forget: the result is passed to ignoreResult, so callers learn nothing of success
     * or failure.
     */
    override fun processPurchase(params: AcknowledgePurchaseParams) {
        billingClient.acknowledgePurchase(params, ::ignoreResult)
    }

    /**
     * Queries details for a single product and resumes with null when the code is not 0 or no
     * entry's productId equals productId.
     */
    override suspend fun consumePurchase(productId: String, productType: String): ProductDetailsInterOp? {
        return suspendCancellableCoroutine { cont ->
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            )
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            billingClient.queryProductDetailsAsync(params) { result, productDetailsList ->
                if (cont.isActive) {
                    if (result.responseCode == 0) {
                        val productDetails = productDetailsList.productDetailsList.firstOrNull { it.productId == productId }
                        // ProductDetailsInterOp keeps both the converted details and the raw entry they came
                        // from.
                        cont.resume(productDetails?.let { details -> ProductDetailsInterOp(details.toBillingProductDetails(), details) })
                    } else {
                        cont.resume(null)
                    }
                }
            }
        }
    }
}
