/*
 * Constructs PurchaseViewModel around the given BillingManager with its reducer, order use case,
 * event logger and stores. A fresh reducer, resource provider and config SKU provider are built on
 * every create call. The status stores, preferences and app services come from shared instance()
 * accessors.
 */
package com.obnelor.reflog.features.purchases

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import billing.ConfigSkuProvider
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.purchases.orders.OrderRepository
import com.obnelor.reflog.data.purchases.subs.GoogleSubStatusRepository
import com.obnelor.reflog.data.purchases.subs.SubscriptionDisplayBuilder
import com.obnelor.reflog.features.purchase.SubStatusStore
import experiments.ExperimentManager
import app.platform.ContextResourceProvider
import session.SessionManager

class PurchaseViewModelFactory(private val billingClient: BillingManager) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val configSkuProvider = ConfigSkuProvider(ExperimentManager.instance)
        val resourceProvider = ContextResourceProvider(ReflogApp.getInstance())
        // The reducer and its SubscriptionDisplayBuilder share one ResourceProviderImpl, and the
        // same ConfigSkuProvider is also passed to the view model.
        val reducer = PurchaseStateReducer(
            resourceProvider,
            SubscriptionDisplayBuilder(resourceProvider, configSkuProvider)
        )

        // modelClass is never consulted: every request gets a PurchaseViewModel, so this factory
        // serves only that class.
        @Suppress("UNCHECKED_CAST")
        return PurchaseViewModel(
            billingClient,
            SubStatusStore.instance,
            reducer,
            OrderRepository(SessionManager.getInstance()),
            PurchaseEventLogger(ReflogApp.getInstance().getInitializers()),
            configSkuProvider,
            ReflogApp.getInstance().getInitializers(),
            GoogleSubStatusRepository.instance
        ) as T
    }
}
