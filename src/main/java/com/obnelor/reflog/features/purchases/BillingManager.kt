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
import com.android.billingclient.api.c_2
import com.android.billingclient.api.d_2
import com.android.billingclient.api.g_2
import com.android.billingclient.api.h_2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import p6.toBillingProductDetails
import p6.toProductInfoList
import u4.a_2
import u4.j_2
import u4.l_2
import v5.ImageResources
import billing2.PurchaseRequest
import zi.ActionCallback
import zi.Callback
import zi.Callback2

/**
 * Billing manager using Google Play Billing Library
 */
class BillingManager(
    private val activity: Activity,
    onPurchase: Callback2
) : BillingManager2 {

    /**
     * The lambda given to c forwards every result and purchase list unchanged to onPurchase, and
     * the finished client is kept for the instance's whole life.
     */
    private val billingClient = com.android.billingclient.api.a_2
        .e(activity)
        .c { result, purchases ->
            onPurchase.invoke(result, purchases)
        }
        .b(
            com.android.billingclient.api.e_2.c()
                .b()
                .a()
        )
        .a()

    override fun isConnected(): Boolean {
        return billingClient.c()
    }

    override fun disconnect() {
        billingClient.b()
    }

    override fun connect(
        onConnected: ActionCallback<Boolean>,
        onDisconnected: Callback
    ) {
        // The anonymous u4.d_2 reports the outcome of a through onConnected, so a failed setup
        // reaches the caller as false, not through onDisconnected.
        billingClient.h(object : u4.d_2 {
            override fun a(billingResult: d_2) {
                // Response code 0 means OK
                val isConnected = billingResult.c() == 0
                onConnected.invoke(isConnected)
            }

            // b takes no arguments and only forwards to onDisconnected.
            override fun b() {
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
        val params = l_2.b()
            .b(productType)
            .a()

        // The isActive guard skips resuming a continuation whose coroutine was already cancelled.
        val skuListener = j_2 { billingResult, purchaseList ->
            if (cont.isActive) {
                cont.resume(
                    PurchaseResult(
                        billingResult,
                        purchaseList
                    )
                )
            }
        }

        billingClient.g(params, skuListener)
    }

    /**
     * Builds a one-product request from the product's billing details and returns the client's
     * immediate result.
     */
    override fun launchPurchaseFlow(
        activity: Activity,
        skuDetails: ProductInfo,
        request: PurchaseRequest
    ): d_2 {
        val billingDetails = skuDetails.billingDetails

        // Without billing details the client is never called: a result with code 5 and a message
        // is built locally and returned instead.
        if (billingDetails == null) {
            return d_2.d()
                .b("Product Data is null")
                .d(5)
                .a()
        }

        val productBuilder = c_2.b_2
            .b()
            .c(billingDetails)

        // An offer token is attached only when the request has an offerId and resolveOfferToken
        // yields a non-null value; otherwise the product goes in without one.
        val offerToken = request.offerId?.let { ImageResources.resolveOfferToken(it) }
        if (offerToken != null) {
            productBuilder.b(offerToken)
        }

        val productList = listOf(productBuilder.a())

        val params = c_2.b()
            .b(productList)
            .a()

        // Launch the billing flow
        return billingClient.d(activity, params)
    }

    /**
     * Distinguishes failure from emptiness: any non-zero response code resumes with null, while a
     * successful query with no products resumes with an empty list.
     */
    override suspend fun querySkuDetailsByType(
        skuList: List<String>,
        productType: String
    ): List<ProductInfo>? = suspendCancellableCoroutine { cont ->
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
    private fun ignoreResult(result: d_2) {}

    /**
     * Builds one product entry per id, all with the same productType, and sends them in a single
     * request.
     */
    private fun queryProductDetails(
        productIds: List<String>,
        productType: String,
        onDetails: ActionCallback<List<ProductInfo>>,
        onError: Callback
    ) {
        val productList = productIds.map { productId ->
            g_2.b_2.b()
                .b(productId)
                .c(productType)
                .a()
        }

        val params = g_2.a()
            .b(productList)
            .a()

        billingClient.f(params) { billingResult, productDetailsList ->
            onProductDetailsResult(
                onDetails = onDetails,
                onError = onError,
                result = billingResult,
                productDetailsList = productDetailsList
            )
        }
    }

    private fun onProductDetailsResult(
        onDetails: ActionCallback<List<ProductInfo>>,
        onError: Callback,
        result: d_2,
        productDetailsList: h_2
    ) {
        // Response code 0 means OK
        if (result.c() == 0) {
            // Only on code 0 is the list taken from productDetailsList and mapped with
            // toProductInfoList; otherwise no details reach onDetails.
            val detailsList = productDetailsList.a()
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
    override fun processPurchase(params: a_2) {
        billingClient.a(params, ::ignoreResult)
    }

    /**
     * Queries details for a single product and resumes with null when the code is not 0 or no
     * entry's e() equals productId.
     */
    override suspend fun consumePurchase(productId: String, productType: String): ProductInfo? {
        return suspendCancellableCoroutine { cont ->
            val productList = listOf(
                g_2.b_2.b()
                    .b(productId)
                    .c(productType)
                    .a()
            )
            val params = g_2.a()
                .b(productList)
                .a()

            billingClient.f(params) { result, productDetailsList ->
                if (cont.isActive) {
                    if (result.c() == 0) {
                        val productDetails = productDetailsList.a().firstOrNull { it.e() == productId }
                        // ProductInfo keeps both the converted details and the raw entry they came
                        // from.
                        cont.resume(productDetails?.let { details -> ProductInfo(details.toBillingProductDetails(), details) })
                    } else {
                        cont.resume(null)
                    }
                }
            }
        }
    }
}
