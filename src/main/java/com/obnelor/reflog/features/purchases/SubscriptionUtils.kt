/*
 * Holds two subscription helpers: a free-trial check on an item and a reset that empties the
 * loaded plan data of the purchase state.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.utils.isPositive
import billing3.SubscriptionItem

fun SubscriptionItem.hasFreeTrial(): Boolean {
    // A null trial gives false. Otherwise the trial counts only if no payment is pending and its
    // period is positive.
    return freeTrial?.let { !paymentPending && it.isPositive() } ?: false
}

/** hasFreeTrial in the form `SubscriptionUtils.hasFreeTrial(item)` (the showcase screen). */
object SubscriptionUtils {
    fun hasFreeTrial(item: SubscriptionItem): Boolean = item.hasFreeTrial()
}

// Clears the loaded plans, offers and error; the remaining fields are kept.
fun AppPurchaseState.reset(): AppPurchaseState {
    return copy(
            subs = emptyList(),
            subsPremiumItems = emptyList(),
            planCards = emptyList(),
            error = false,
            assignedOrdersDiff = null,
            banners = emptyList()
    )
}
