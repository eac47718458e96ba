/*
 * A trial counts only if it is positive with no payment pending; copyCleared empties the
 * subscription lists and banners and clears the error, keeping the other fields.
 */
package com.obnelor.reflog.features.purchases

import billing.product.SubscriptionItem
import com.obnelor.reflog.utils.isPositive

/**
 * Extension functions for purchase-related data classes
 */

fun SubscriptionItem.hasPositiveTrial(): Boolean {
    return !paymentPending && freeTrial?.isPositive() == true
}

fun PurchaseScreenState.copyCleared(): PurchaseScreenState {
    return copy(
        subs = emptyList(),
        subsPremiumItems = emptyList(),
        error = false,
        banners = emptyList()
    )
}
