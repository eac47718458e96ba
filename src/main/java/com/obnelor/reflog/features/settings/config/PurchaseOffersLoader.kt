/*
 * Loads purchase offers for display. It opens a billing connection used only for this load, then
 * queries subscription and one-time products whose SKUs depend on the experiment-driven provider.
 * The results are converted to product details and grouped into periods for Ready. A failed
 * connection, no details of either type, or any thrown exception gives Unavailable. The finally
 * block disconnects billing on every path.
 */
package com.obnelor.reflog.features.settings.config

import android.app.Activity
import app.billing.ProductDetailsMapper
import app.billing.SkuProvider
import com.android.billingclient.api.BillingClient
import com.obnelor.reflog.features.purchases.BillingManager
import com.obnelor.reflog.utils.e
import app.experiments.ExperimentManager
import app.platform.ContextResourceProvider
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.offers.SkuDisplayMapper
import search.ProductSkus
import search.SubscriptionSkus

class PurchaseOffersLoader {

    suspend fun loadPurchaseOffers(activity: Activity): OffersState {
        val featureFlag = SkuProvider(ExperimentManager.instance)
        // Purchase updates are ignored while loading offers.
        val billing = BillingManager.create(activity, onPurchase = { _, _ -> })
        try {
            // Suspends until the first connection callback arrives. The isActive checks stop a
            // later callback, or one that arrives after cancellation, from resuming a second time,
            // which would throw.
            val connected = suspendCancellableCoroutine<Boolean> { continuation ->
                billing.connect(
                    onConnected = { connected ->
                        if (continuation.isActive) {
                            continuation.resume(connected)
                        }
                    },
                    onDisconnected = {
                        if (continuation.isActive) {
                            continuation.resume(false)
                        }
                    }
                )
            }
            if (!connected) {
                return OffersState.Unavailable("Could not connect to Google Play billing")
            }

            val subs = billing.querySkuDetailsByType(SubscriptionSkus.getAllSkus(featureFlag).toList(), BillingClient.ProductType.SUBS)
            val inApp = billing.querySkuDetailsByType(ProductSkus.getAllSkus(featureFlag).toList(), BillingClient.ProductType.INAPP)

            // Only both queries returning null counts as unavailable. If just one type returns
            // null, orEmpty turns it into an empty list and the other type's offers still load.
            if (subs == null && inApp == null) {
                return OffersState.Unavailable("Google Play returned no product details")
            }

            // For example, two subscription results and one in-app result give three entries. Each
            // entry is expanded by flatMap into its product details before grouping.
            val products = (subs.orEmpty() + inApp.orEmpty())
                .flatMap { ProductDetailsMapper.toProductDetails(it.toOfferProductDetails()) }

            val skuProductType = SkuDisplayMapper(ContextResourceProvider(activity), featureFlag)
            val periods = skuProductType.buildPeriodGroups(products)

            return OffersState.Ready(periods = periods)
        } catch (ex: Exception) {
            // Any Exception, including coroutine cancellation, is logged and returned as
            // Unavailable with its message. "Billing error" is used when the message is null.
            e { "PurchaseOffersLoader failed: ${ex.message}" }
            return OffersState.Unavailable(ex.message ?: "Billing error")
        } finally {
            billing.disconnect()
        }
    }
}
