/*
 * Brings the stored purchase state in line with the billing service once the service is connected.
 * connect() starts the BillingManager. Its onConnected callback launches queryPurchases, which
 * fetches in-app and subscription purchases and stops if either query fails. Otherwise, on the
 * main thread, it acknowledges each purchase and passes the combined list to
 * PurchaseVerifier.updatePurchases along with the store. disconnect() releases the client.
 */
package com.obnelor.reflog.features.purchase

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.obnelor.reflog.features.purchases.BillingManager
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.onMain
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PurchaseRefresher(
        activity: Activity
) {

    private val purchaseKeeper: PurchaseStore = SubStatusStore.instance

    /**
     * The purchase-update listener does nothing, so this class changes the store only through the
     * query that runs after connecting.
     */
    private val billingClient: BillingManager = BillingManager.Factory.create(activity) { _, _ ->

    }

    fun connect() {
        billingClient.connect(
            onConnected = { _ ->
                GlobalScope.launch {
                    queryPurchases()
                }
            },
            onDisconnected = {

            }
        )
    }

    fun disconnect() {
        billingClient.disconnect()
    }

    private suspend fun queryPurchases() {
        d { "order -- update purchases on client connected" }

        val inappQuery = billingClient.querySubscriptionDetails(BillingClient.ProductType.INAPP)
        val subsQuery = billingClient.querySubscriptionDetails(BillingClient.ProductType.SUBS)

        // If either product type fails, nothing is acknowledged or stored, and the store keeps its
        // previous contents.
        if (inappQuery.responseCode != BillingClient.BillingResponseCode.OK ||
                subsQuery.responseCode != BillingClient.BillingResponseCode.OK) {
            e { "order -- queryPurchase response code is not OK" }
            d { "order -- inapp: ${inappQuery.responseCode}" }
            d { "order -- subs: ${subsQuery.responseCode}" }
            return
        }

        val inapp = billingClient.querySubscriptionDetails(BillingClient.ProductType.INAPP)
        val subs = billingClient.querySubscriptionDetails(BillingClient.ProductType.SUBS)

        // A null purchasesList counts as empty, so updatePurchases can still run with an empty
        // list.
        val purchases: List<Purchase> = (inapp.purchasesList ?: listOf()) + (subs.purchasesList ?: listOf())

        d { "order -- $purchases" }

        // Every purchase is acknowledged before the store is updated, and both steps run on the
        // main thread.
        onMain {
            purchases.forEach {
                PurchaseVerifier.acknowledgePurchase(billingClient, it)
            }
            PurchaseVerifier.updatePurchases(purchaseKeeper, purchases, true)
        }
    }
}
