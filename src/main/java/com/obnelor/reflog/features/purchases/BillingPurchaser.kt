/*
 * Starts Play Billing purchase flows and turns their outcomes into analytics, snackbars and
 * PurchaseAction sent through dispatch. launchFlow records the request in pendingRequest before
 * launching. The billing client's listener later reads it to tag the completed, cancelled or
 * failed event, then clears it. Every listener call ends with a Retry dispatch, so callers get a
 * follow-up action whatever the result.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R

import android.app.Activity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.showActivityLevelSnackbar
import analytics.AnalyticsEvents
import analytics.Analytics
import billing2.PurchaseRequest

/** Launches Play Billing purchase flows and handles their results, reporting them through [dispatch]. */
internal class BillingPurchaser(
        private val activity: Activity,
        private val dispatch: (PurchaseAction) -> Unit,
) {
    /** The request that started the in-flight purchase flow, used for analytics when the result arrives. */
    private var pendingRequest: PurchaseRequest? = null

    /**
     * OK with a null purchase list is not counted as success; it falls through to the generic
     * failure branch and shows the failure snackbar.
     */
    val billingClient = BillingManager.Factory.create(activity) { billingResult, purchases ->
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            pendingRequest?.let { Analytics.log(AnalyticsEvents.addonPurchaseCompleted(it)) }
            dispatch(PurchaseAction.HandlePurchases(purchases))
        } else if (billingResult.responseCode ==
                        BillingResponseCode.USER_CANCELED
        ) {
            pendingRequest?.let { Analytics.log(AnalyticsEvents.addonPurchaseCancelled(it)) }
            activity.showActivityLevelSnackbar(R.string.purchaseCancelled)
        } else {
            pendingRequest?.let { Analytics.log(AnalyticsEvents.addonPurchaseError(it)) }
            activity.showActivityLevelSnackbar(R.string.purchaseFailed)
        }

        // The attempt is over whatever the outcome.
        pendingRequest = null
        // Sent after every result, including success, so it always follows any HandlePurchases
        // dispatch for the same callback.
        dispatch(PurchaseAction.Retry)
    }

    fun launchFlow(product: ProductDetailsInterOp, request: PurchaseRequest) {
        // Set before launching so the listener, which may fire as soon as the flow finishes, can
        // find the request.
        pendingRequest = request

        // A disconnected client is only logged here; the launch is still attempted and its
        // response code decides what follows.
        if (!billingClient.isConnected()) {
            d { "billing client is not ready for Purchase." }
        }

        val billingResp = billingClient.launchPurchaseFlow(activity, product, request)

        if (billingResp.responseCode != BillingResponseCode.OK) {
            ReflogApp.getInstance()
                    .getInitializers()
                    .logError(
                            "LAUNCH_BILLING_FLOW failed. Code: ${billingResp.responseCode}, Message: ${billingResp.debugMessage}"
                    )
        }

        d { "billing client launch billing result: ${billingResp.responseCode} - ${billingResp.debugMessage}" }

        // Only DEVELOPER_ERROR shows a snackbar at launch; other non-OK codes are just logged.
        if (billingResp.responseCode == BillingResponseCode.DEVELOPER_ERROR) {
            activity.showActivityLevelSnackbar(R.string.purchaseFailed)
        }
    }
}
