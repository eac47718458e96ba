/*
 * Starts a Play Billing purchase and turns its asynchronous result into analytics, snackbars and
 * PurchaseAction dispatches. launchBillingFlow stores the request in pendingRequest before
 * launching. The billing client later calls onPurchase, which logs against that request, clears it
 * and dispatches Retry. Only one request is tracked, so a second launch before a result arrives
 * overwrites the first.
 */
package com.obnelor.reflog.features.purchases

import analytics.Analytics
import analytics.AnalyticsEvents
import android.app.Activity
import billing.PurchaseRequest
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.showActivityLevelSnackbar
import com.android.billingclient.api.Purchase

class BillingFlowLauncher(
        private val activity: Activity,
        private val dispatch: (PurchaseAction) -> Unit
) {

    private var pendingRequest: PurchaseRequest? = null

    val billingClient: BillingManager = BillingManager.Factory.create(
            activity,
            ::onPurchase
    )

    private fun onPurchase(result: BillingResult, purchases: List<Purchase>?) {
        // In Play Billing, code 0 is OK and code 1 is USER_CANCELED. An OK result with a null
        // purchase list falls through to the error branch.
        when {
            // Handle when the item is purchased successfully from the dialog.
            result.responseCode == 0 && purchases != null -> {
                pendingRequest?.let { Analytics.log(AnalyticsEvents.addonPurchaseCompleted(it)) }
                dispatch(PurchaseAction.HandlePurchases(purchases))
            }

            // Handle user cancelling the flow.
            result.responseCode == 1 -> {
                pendingRequest?.let { Analytics.log(AnalyticsEvents.addonPurchaseCancelled(it)) }
                activity.showActivityLevelSnackbar(R.string.purchase_cancelled_message)
            }

            // Some other error.
            else -> {
                pendingRequest?.let { Analytics.log(AnalyticsEvents.addonPurchaseError(it)) }
                activity.showActivityLevelSnackbar(R.string.purchase_failed_message)
            }
        }

        // Runs after every branch, so a later result never logs against a stale request. Retry is
        // dispatched whether the purchase succeeded, was cancelled or failed.
        pendingRequest = null
        dispatch(PurchaseAction.Retry)
    }

    fun launchBillingFlow(product: ProductDetailsInterOp, request: PurchaseRequest) {
        pendingRequest = request

        // A disconnected client is only logged; the launch is still attempted, and its result code
        // reports the failure.
        if (!billingClient.isConnected()) {
            d { "billing client is not ready for Purchase." }
        }

        val response = billingClient.launchPurchaseFlow(activity, product, request)
        if (response.responseCode != BillingResponseCode.OK) {
            ReflogApp.getInstance().getInitializers().logError("LAUNCH_BILLING_FLOW failed. Code: ${response.responseCode}, Message: ${response.debugMessage}")
        }
        d { "billing client launch billing result: " + "${response.responseCode} - ${response.debugMessage}" }

        // Only DEVELOPER_ERROR gets a snackbar here; other non-OK launch codes are only logged.
        if (response.responseCode == BillingResponseCode.DEVELOPER_ERROR) {
            activity.showActivityLevelSnackbar(R.string.purchase_failed_message)
        }
    }
}
