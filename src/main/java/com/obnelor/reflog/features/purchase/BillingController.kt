/*
 * Loads the user's existing purchases from the billing service once a connection is made and
 * pushes them into the shared purchase store. startConnection gives BillingManager a connected
 * callback, which launches queryPurchases in a coroutine. That method fetches the "inapp" and
 * "subs" purchase lists. Only if both responses succeed does it acknowledge each purchase, rebuild
 * the store through PurchaseVerifier and resolve subscription state through PurchaseSyncer.
 * disconnect releases the client.
 */
package com.obnelor.reflog.features.purchase

import android.app.Activity
import com.android.billingclient.api.BillingResult
import com.obnelor.reflog.features.purchases.BillingManager
import com.obnelor.reflog.features.purchases.PurchaseResult
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.onMain
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.android.billingclient.api.Purchase

class BillingController(activity: Activity) {
    /**
     * This is the same singleton store that PurchaseSyncer writes resolved subscription state into
     * by default, so both paths act on one shared state.
     */
    private val purchaseKeeper = SubStatusStore.instance
    private val billingClient = BillingManager.Factory.create(activity, this::onPurchasesResult)

    fun startConnection() {
        billingClient.connect(
            onConnected = { success -> onConnected(success) },
            onDisconnected = {}
        )
    }

    private fun onConnected(success: Boolean) {
        GlobalScope.launch {
            queryPurchases()
        }
    }

    fun disconnect() {
        billingClient.disconnect()
    }

    private fun onPurchasesResult(result: BillingResult, purchases: List<Purchase>?) {
    }

    private suspend fun queryPurchases() {
        d { connectedLogMessage() }
        // The two queries run one after the other in this coroutine, and a failure in either one
        // drops the whole update.
        val inappResult = billingClient.querySubscriptionDetails("inapp")
        val subsResult = billingClient.querySubscriptionDetails("subs")
        val code = inappResult.responseCode
        // Both response codes must be 0; otherwise nothing is acknowledged or stored, and only the
        // two codes are logged.
        if (code == 0 && subsResult.responseCode == 0) {
            // A null purchase list is treated as empty, so a successful query with no purchases
            // still clears the store below.
            val inapp = inappResult.purchasesList ?: emptyList()
            val subs = subsResult.purchasesList ?: emptyList()
            val purchases = inapp + subs
            d { purchasesLogMessage(purchases) }
            onMain {
                purchases.forEach {
                    PurchaseVerifier.acknowledgePurchase(billingClient, it)
                }

                // clear is true, so the store is wiped and rebuilt from this merged list alone.
                PurchaseVerifier.updatePurchases(purchaseKeeper, purchases, true)
            }
            // The two lists are passed separately because only the subscription list is used for
            // the status lookup and for SubLifecycleTracker.
            PurchaseSyncer.syncPurchases(inapp, subs)
        } else {
            e { responseErrorLogMessage() }
            d { inappLogMessage(inappResult) }
            d { subsLogMessage(subsResult) }
        }

    }

    companion object {
        private fun connectedLogMessage(): String {
            return "order -- update purchases on client connected"
        }

        private fun responseErrorLogMessage(): String {
            return "order -- queryPurchase response code is not OK"
        }

        private fun inappLogMessage(inappResult: PurchaseResult): String {
            return "order -- inapp: ${inappResult.responseCode}"
        }

        private fun subsLogMessage(subsResult: PurchaseResult): String {
            return "order -- subs: ${subsResult.responseCode}"
        }

        private fun purchasesLogMessage(purchases: List<Purchase>): String {
            return "order -- $purchases"
        }
    }

}
