/*
 * Immutable snapshot of what the subscription purchase screen shows: offered subscriptions,
 * premium items, plan cards, banners, the chosen request and display flags. Every field has a
 * default, so an empty instance stands for the not-yet-initialized screen.
 */
package com.obnelor.reflog.features.purchases

import billing2.PurchaseRequest
import billing3.PremiumItem
import billing3.SubscriptionItem

data class SubscriptionPurchaseState(val initialized: Boolean = false,
                                     val subs: List<SubscriptionItem> = emptyList(),
                                     val premiumItems: List<PremiumItem> = emptyList(),
                                     val planCards: List<PlanCard> = emptyList(),
                                     val error: Boolean = false,
                                     val banners: List<AddOnBanner> = emptyList(),
                                     val selectedSku: PurchaseRequest? = null,
                                     val addGraphicHeader: Boolean = false,
                                     val showFeatureCompare: Boolean = false,
                                     val showWhatsInPremium: Boolean = false,
                                     val showSkipCta: Boolean = false,
                                     val showFaq: Boolean = false) {
    /**
     * True only when both subs and premiumItems are empty. Plan cards, banners and the flags are
     * not counted, so a state holding just banners still reports empty.
     */
    fun isEmpty(): Boolean {
        return subs.isEmpty() && premiumItems.isEmpty()
    }
}
