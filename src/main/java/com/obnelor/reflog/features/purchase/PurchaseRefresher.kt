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

    private val purchaseKeeper: PurchaseOrderSource = SharedPrefsPurchaseKeeper.instance

    private val billingClient: BillingManager = BillingManager.Factory.create(activity) { _, _ ->

    }

    fun connect() {
        billingClient.queryPurchases(
            onSuccess = { _ ->
                GlobalScope.launch {
                    queryPurchases()
                }
            },
            onError = {

            }
        )
    }

    fun disconnect() {
        billingClient.startConnection()
    }

    private suspend fun queryPurchases() {
        d { "order -- update purchases on client connected" }

        val inappQuery = billingClient.acknowledgePurchase(BillingClient.ProductType.INAPP)
        val subsQuery = billingClient.acknowledgePurchase(BillingClient.ProductType.SUBS)

        if (inappQuery.responseCode != BillingClient.BillingResponseCode.OK ||
                subsQuery.responseCode != BillingClient.BillingResponseCode.OK) {
            e { "order -- queryPurchase response code is not OK" }
            d { "order -- inapp: ${inappQuery.responseCode}" }
            d { "order -- subs: ${subsQuery.responseCode}" }
            return
        }

        val inapp = billingClient.acknowledgePurchase(BillingClient.ProductType.INAPP)
        val subs = billingClient.acknowledgePurchase(BillingClient.ProductType.SUBS)

        val purchases: List<Purchase> = (inapp.purchases ?: listOf()) + (subs.purchases ?: listOf())

        d { "order -- $purchases" }

        onMain {
            purchases.forEach {
                PurchaseVerifier.acknowledgePurchase(billingClient, it)
            }
            PurchaseVerifier.verifyPurchases(purchaseKeeper, purchases, true)
        }
    }
}
