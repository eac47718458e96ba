/*
 * Extension helpers over subscription items and the app purchase state.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.utils.isPositive
import app.billing2.SubscriptionItem

fun SubscriptionItem.hasPositiveFreeTrial(): Boolean {
    // A pending payment disables the trial even when its length is positive.
    return !isPaymentPending && freeTrial?.isPositive() == true
}

fun AppPurchaseState.withoutSubscriptions(): AppPurchaseState {
    // Empties the subscription lists and banners and clears error, and other fields keep their
    // values.
    return copy(subs = listOf(), subsPremiumItems = listOf(), error = false, banners = listOf())
}
