/*
 * Full purchase state that also carries client status and order data. It derives the narrower
 * subscription-screen state from itself and leaves out clientState and assignedOrdersDiff.
 */
package com.obnelor.reflog.features.purchases

import billing2.PurchaseRequest
import billing3.PremiumItem
import billing3.SubscriptionItem

data class AppPurchaseState(val initialized: Boolean = false,
                            val clientState: ClientState = ClientState.PREPARING,
                            val subs: List<SubscriptionItem> = emptyList(),
                            val subsPremiumItems: List<PremiumItem> = emptyList(),
                            val planCards: List<PlanCard> = emptyList(),
                            val selectedSubSku: PurchaseRequest? = null,
                            val error: Boolean = false,
                            val assignedOrdersDiff: Int? = null,
                            val banners: List<AddOnBanner> = emptyList()) {

    /**
     * Built once per instance, on first access. Because every field is a val, the cached value
     * cannot go stale. A copy() is a new instance and rebuilds it, and as a body property it is
     * outside equals and copy.
     */
    val subscriptionState by lazy { toSubscriptionState(this) }

    /**
     * The display flags are not passed, so in a derived state they always keep their false
     * defaults.
     */
    private fun toSubscriptionState(state: AppPurchaseState): SubscriptionPurchaseState {
        return SubscriptionPurchaseState(initialized = state.initialized,
                subs = state.subs,
                premiumItems = state.subsPremiumItems,
                planCards = state.planCards,
                error = state.error,
                banners = state.banners,
                selectedSku = state.selectedSubSku)
    }


    fun isEmpty(): Boolean {
        return subs.isEmpty() && subsPremiumItems.isEmpty()
    }
}
