/*
 * Wraps one Play Billing BillingClient behind BillingManager, turning its callback-based queries
 * into suspend functions and building purchase flows. The single billingClient is built in the
 * constructor with the caller's onPurchase listener and pending one-time purchases enabled. Every
 * method uses that same client. Connection is requested through queryPurchases, whose listener
 * reports setup and disconnection to the caller. Each suspend method wraps an async call in
 * suspendCancellableCoroutine and resumes only while the continuation is still active. Product
 * details come back as ProductDetailsInterOp values built by ProductDetailsMapper.
 */
package com.obnelor.reflog.features.purchases

import android.app.Activity
import app.ui.nullIfEmpty
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import productdetails.ProductDetailsMapper
import search.PurchaseRequest
import kotlin.coroutines.resume

class PlayBillingClient(
        private val activity: Activity,
        onPurchase: (responseCode: BillingResult, purchases: MutableList<Purchase>?) -> Unit
) : BillingManager {
    /**
     * Purchase updates from any flow launched through this client reach onPurchase unchanged, as
     * the result plus a purchase list that may be null.
     */
    private val billingClient = BillingClient.newBuilder(activity)
            .setListener { responseCode, purchases -> onPurchase(responseCode, purchases)}
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()

    override fun isReady(): Boolean = billingClient.isReady

    override fun startConnection() {
        billingClient.endConnection()
    }

    /**
     * Sends the id and type as a single-item product list, then resumes with the entry whose
     * productId matches exactly. It resumes with null when the response code is not OK or when no
     * entry matches.
     */
    override suspend fun restorePurchase(productId: String, productType: String): ProductDetailsInterOp? {
        return suspendCancellableCoroutine { cont ->
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                    .setProductList(listOf(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()))
                    .build(), object : ProductDetailsResponseListener {
                override fun onProductDetailsResponse(result: BillingResult, queryResult: QueryProductDetailsResult) {
                    // Returns without resuming once the waiting coroutine is no longer active, for
                    // example after it was cancelled.
                    if (!cont.isActive) {
                        return
                    }

                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The response list may hold several entries, so the requested id is
                        // picked out. A missing match resumes with null rather than failing.
                        val details = queryResult.productDetailsList.firstOrNull { it.productId == productId }
                        cont.resume(details?.let {
                            ProductDetailsInterOp(
                                    model = ProductDetailsMapper.toModel(it),
                                    details = it
                            )
                        })
                    } else {
                        cont.resume(null)
                    }
                }
            })
        }
    }

    /**
     * Resumes with the mapped list on an OK response and with null otherwise. Null means the query
     * failed, while a list, even an empty one, means it succeeded.
     */
    override suspend fun queryProductDetails(productIds: List<String>, productType: String): List<ProductDetailsInterOp>? {
        return suspendCancellableCoroutine { cont ->
            fetchProductDetails(
                    productIds,
                    productType,
                    onDetails = { data ->
                        if (cont.isActive) {
                            cont.resume(data)
                        }
                    },
                    onError = {
                        if (cont.isActive) {
                            cont.resume(null)
                        }
                    })
        }
    }

    /**
     * When the wrapped ProductDetails is absent, returns DEVELOPER_ERROR with a debug message
     * without calling Play. Otherwise the flow is launched from the activity passed in, not the
     * one given to the constructor.
     */
    override fun launchBillingFlow2(activity: Activity, skuDetails: ProductDetailsInterOp, request: PurchaseRequest): BillingResult {
        val details = skuDetails.productDetails

        if (details == null) {
            return BillingResult.newBuilder()
                    .setDebugMessage("Product Data is null")
                    .setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
                    .build()
        }

        // The flow is built for exactly one product, with a single ProductDetailsParams entry.
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .apply {
                    // An empty offer token is not passed on.
                    request.offerToken?.nullIfEmpty()?.let {
                        setOfferToken(it)
                    }
                }
                .build()))
                .build()

        // The returned result only reports whether the flow launched; the purchase outcome arrives
        // later through onPurchase.
        return billingClient.launchBillingFlow(activity, params)
    }

    override fun queryPurchases(onConnected: (isOk: Boolean) -> Unit, onDisconnected: () -> Unit) {
        // onConnected receives true only when setup finishes with response code 0. onDisconnected
        // runs if the service drops later.
        billingClient.startConnection(BillingSetupListener(onDisconnected, onConnected))
    }

    override fun addPurchaseListener(params: AcknowledgePurchaseParams) {
        // Sends the acknowledgement and routes its result to ignoreResult, so the caller never
        // learns whether it succeeded.
        billingClient.acknowledgePurchase(params, ::ignoreResult)
    }

    override suspend fun acknowledgePurchase(purchaseToken: String): PurchaseResult {
        // Suspends until the purchases query answers. It then resumes with the BillingResult and
        // purchase list together, leaving the caller to check the response code.
        return suspendCancellableCoroutine { cont ->
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(purchaseToken)
                            .build(),
                    PurchasesUpdateContinuation(cont)
            )
        }
    }

    /**
     * Builds one Product query per id, all sharing productType. The single async response goes to
     * onDetails or onError through onProductDetailsResponse.
     */
    private fun fetchProductDetails(
            productIds: List<String>,
            productType: String,
            onDetails: (details: List<ProductDetailsInterOp>) -> Unit,
            onError: () -> Unit) {
        val queries = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(productType)
                    .build()
        }

        val params = QueryProductDetailsParams.newBuilder()
                .setProductList(queries)
                .build()

        billingClient.queryProductDetailsAsync(params) { result, queryResult ->
            onProductDetailsResponse(
                    onDetails = onDetails,
                    onError = onError,
                    result = result,
                    queryResult = queryResult
            )
        }
    }

    companion object {
        /**
         * An empty callback: acknowledgement results end here unread.
         */
        private fun ignoreResult(it: BillingResult) {

        }

        private fun onProductDetailsResponse(
                onDetails: (details: List<ProductDetailsInterOp>) -> Unit,
                onError: () -> Unit,
                result: BillingResult,
                queryResult: QueryProductDetailsResult) {
            // On OK, every returned entry is mapped without checking it against the requested ids.
            // Any other code calls onError, which carries no detail about the failure.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                val details = queryResult.productDetailsList
                onDetails(ProductDetailsMapper.toModels(details))
            } else {
                onError()
            }
        }
    }

    /**
     * Adapts the connection state listener to the two caller lambdas given to queryPurchases.
     */
    private class BillingSetupListener(
            private val onDisconnectedCallback: () -> Unit,
            private val onConnectedCallback: (isOk: Boolean) -> Unit
    ) : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            onConnectedCallback(billingResult.responseCode == 0)
        }

        override fun onBillingServiceDisconnected() {
            onDisconnectedCallback()
        }
    }

    /**
     * Bridges the purchases query callback to a suspended caller, resuming only while that caller
     * is still active.
     */
    private class PurchasesUpdateContinuation(
            private val continuation: CancellableContinuation<PurchaseResult>
    ) : PurchasesResponseListener {
        override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
            if (continuation.isActive) {
                continuation.resume(PurchaseResult(billingResult, purchaseList))
            }
        }
    }
}
