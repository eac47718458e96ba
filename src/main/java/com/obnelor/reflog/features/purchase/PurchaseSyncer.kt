/*
 * Turns raw billing purchases into PurchaseWrapper lists, resolves the subscription state from
 * them and writes it into the purchase store. It then hands the raw subscriptions and their
 * statuses to SubLifecycleTracker. update takes the statuses from its caller, while syncPurchases
 * fetches them itself, and only when the SUB_STATUS_API flag is enabled.
 */
package com.obnelor.reflog.features.purchase

import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import com.obnelor.reflog.data.purchases.subs.GoogleSubStatusRepository
import com.obnelor.reflog.data.purchases.subs.SubscriptionSelector
import billing.PurchaseMapper
import billing2.PurchaseWrapper
import flags.FeatureFlag
import experiments.ExperimentManager
import com.android.billingclient.api.Purchase

object PurchaseSyncer {
    private fun dispatchUpdates(
        inApp: List<PurchaseWrapper>,
        subs: List<PurchaseWrapper>,
        statuses: Map<String, GoogleSubStatus?>,
        store: PurchaseStore = SubStatusStore.instance,
    ) {
        // The current store state is passed in, and a null result leaves it untouched, so the
        // store changes only when the resolver returns a new state.
        val state = SubStatusResolver.resolveStatus(inApp, subs, statuses, store.state)
        if (state != null) {
            store.state = state
        }
    }

    private fun mapPurchases(purchases: List<Purchase>): List<PurchaseWrapper> {
        // Purchases without an order id pass, as do ids accepted by isValidOrderId, and the rest
        // are dropped before mapping; any purchase the mapper turns into null is dropped as well.
        return purchases
            .filter { it.orderId.isNullOrEmpty() || PurchaseVerifier.isValidOrderId(it.orderId!!) }
            .mapNotNull { PurchaseMapper.map(it) }
    }

    fun update(
        inApp: List<Purchase>,
        subs: List<Purchase>,
        statuses: Map<String, GoogleSubStatus?>,
    ) {
        dispatchUpdates(
            inApp = mapPurchases(inApp),
            subs = mapPurchases(subs),
            statuses = statuses,
        )
        SubLifecycleTracker.instance.sync(subs, statuses)
    }

    /**
     * Asks [selector] for sub statuses only when the SUB_STATUS_API flag is enabled;
     * otherwise empty statuses are used.
     */
    suspend fun syncPurchases(
        inApp: List<Purchase>,
        subs: List<Purchase>,
        selector: SubscriptionSelector = GoogleSubStatusRepository.instance,
    ) {
        // The subscriptions are mapped once so the same wrappers feed both the status lookup and
        // the resolver.
        val subWrappers = mapPurchases(subs)
        val statuses = if (ExperimentManager.isEnabled(FeatureFlag.SUB_STATUS_API)) {
            selector.selectProduct(purchases = subWrappers, refresh = false)
        } else {
            emptyMap()
        }
        dispatchUpdates(
            inApp = mapPurchases(inApp),
            subs = subWrappers,
            statuses = statuses,
        )
        // The tracker gets the unfiltered subscription purchases, not the wrappers.
        SubLifecycleTracker.instance.sync(subs, statuses)
    }
}
