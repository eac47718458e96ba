/*
 * Runs an in-app purchase through a BillingManager and turns the result into user feedback and
 * intents passed to `dispatch`. `launchPurchase` stores the request in `pendingRequest` before
 * launching the billing flow. The result later arrives in `onPurchase`, which logs an analytics
 * event carrying that request. On success it dispatches HandlePurchases; otherwise it shows a
 * cancel or failure snackbar. It then clears the request and dispatches Close.
 */
package com.obnelor.reflog.features.purchases

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.showActivityLevelSnackbar
import analytics.AnalyticsEvents
import analytics.logEvent
import search.PurchaseRequest

internal class PurchaseFlow(
        private val activity: Activity,
        private val dispatch: (PurchaseIntents) -> Unit
) {
    /**
     * The manager is created with `onPurchase` as its callback, so billing results come back into
     * this instance.
     */
    val billingManager: BillingManager = BillingManager.Factory.createInstance(activity, ::onPurchase)
    private var pendingRequest: PurchaseRequest? = null

    private fun onPurchase(result: BillingResult, purchases: List<Purchase>?) {
        // Success requires both an OK code and a non-null list, which is what keeps the `!!` below
        // from throwing.
        val isSuccess = result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null
        if (isSuccess) {
            pendingRequest?.let {
                logEvent(AnalyticsEvents.shareLog(it))
            }
            dispatch(PurchaseIntents.HandlePurchases(purchases!!))
        } else {
            if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                pendingRequest?.let {
                    logEvent(AnalyticsEvents.addLog(it))
                }
                showActivityLevelSnackbar(activity, R.string.purchase_cancelled_message)
            } else {
                pendingRequest?.let {
                    logEvent(AnalyticsEvents.pinToNotification(it))
                }
                showActivityLevelSnackbar(activity, R.string.purchase_failed_message)
            }
        }

        // This runs on every outcome, so each callback ends with `pendingRequest` cleared and one
        // Close dispatch, after HandlePurchases on success.
        pendingRequest = null
        dispatch(PurchaseIntents.Close)
    }

    fun launchPurchase(product: ProductDetailsInterOp, request: PurchaseRequest) {
        pendingRequest = request
        // Readiness only decides whether a message is passed to `d`; the billing flow is launched
        // either way.
        if (!billingManager.isReady()) {
            d {
                "billing client is not ready for Purchase."
            }
        }

        val result = billingManager.launchBillingFlow2(activity, product, request)

        // Launch codes other than OK go to the error reporter. Only DEVELOPER_ERROR also shows the
        // failure snackbar here; other failing codes get no message from this method.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            ReflogApp.getInstance()
                    .errorReporter()
                    .log("LAUNCH_BILLING_FLOW failed. Code: ${result.responseCode}, Message: ${result.debugMessage}")
        }

        d {
            "billing client launch billing result: ${result.responseCode} - ${result.debugMessage}"
        }

        if (result.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            showActivityLevelSnackbar(activity, R.string.purchase_failed_message)
        }
    }
}
