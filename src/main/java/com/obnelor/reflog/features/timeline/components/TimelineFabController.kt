/*
 * Wires a floating action button and its menu to a fragment-scoped actions view model. A click
 * either runs a quick-add callback or collapses the menu. Actions emitted by the view model become
 * router pushes, and feature-gated actions pass through FeatureGuard, which picks between an
 * immediate route, a purchase route or a delayed route. The constructor installs the click
 * listener, dispatches a dismiss action, subscribes, and hands the subscription to the fragment's
 * addSubscription.
 */
package com.obnelor.reflog.features.timeline.components

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.timeline.actions.CreateNewItemAction
import com.obnelor.reflog.features.timeline.actions.TimelineAction as FabActionEvent
import com.obnelor.reflog.features.timeline.actions.FabMenuController as FabActionsHandler
import com.obnelor.reflog.features.timeline.actions.TimelineViewModel as TimelineActionsViewModel
import com.obnelor.reflog.features.timeline.actions.TimelineViewModelFactory
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.FabMenu
import com.obnelor.routes.RouterPath
import com.google.android.material.floatingactionbutton.FloatingActionButton
import guard.FeatureGuard
import due.DueTimestamp

class TimelineFabController(
    private val fragment: BaseRouteFragment,
    private val featureGuard: FeatureGuard,
    private val fab: FloatingActionButton,
    private val fabMenu: FabMenu,
    timestamp: () -> DueTimestamp
) {
    /**
     * ViewModelProvider scopes the view model to the fragment, so another controller built for the
     * same fragment instance gets the same view model.
     */
    private val viewModel: TimelineActionsViewModel =
        ViewModelProvider(
            fragment,
            TimelineViewModelFactory()
        ).get(TimelineActionsViewModel::class)
    private val actionHandler: FabActionsHandler =
        FabActionsHandler(
            fragment,
            fabMenu,
            fab,
            viewModel,
            timestamp
        )
    private var quickAddCallback: (() -> Unit)? = null

    init {
        fab.setOnClickListener { v ->
            onFabClick(v)
        }

        viewModel.dispatch(CreateNewItemAction.Dismiss)
        // Only events that are FabActionEvent reach handleAction, and every other event type is
        // ignored.
        val subscription = viewModel.subscribe { event ->
            if (event is FabActionEvent) {
                handleAction(event)
            }
        }
        fragment.addSubscription(subscription)
    }

    fun isExpanded(): Boolean = actionHandler.isExpanded

    fun setExpandedListener(callback: () -> Unit) {
        fabMenu.onExpanded = callback
    }

    fun setQuickAddCallback(callback: (() -> Unit)?) {
        quickAddCallback = callback
    }

    fun close() {
        actionHandler.collapse()
    }

    private fun onFabClick(v: View) {
        val callback = quickAddCallback
        // Quick add runs only when the availability check passes and a callback has been set.
        // Otherwise the click just collapses the menu.
        if (QuickAddAvailability.isAvailable() && callback != null) {
            callback.invoke()
        } else {
            actionHandler.collapse()
        }
    }

    private fun handleAction(action: FabActionEvent) {
        // routerPath() may be null, and then every branch below does nothing, because each push
        // goes through router?.
        val router = fragment.routerPath()

        when (action) {
            is FabActionEvent.NavigateTo -> {
                router?.pushPathToRouter(action.path)
            }
            is FabActionEvent.OpenFeature -> {
                // Each guard outcome maps to a route. A free trial pushes the feature path at
                // once, an upgrade pushes the purchase route built from the feature and isPro, and
                // success pushes the feature path after a delay.
                featureGuard.guardFeature(
                    fragment.view,
                    action.feature,
                    action.enabled,
                    onFreeTrial = {
                        openPendingRoute(router, action)
                    },
                    onUpgrade = { isPro ->
                        openPurchaseRoute(router, action, isPro)
                    },
                    onSuccess = {
                        openRouteDelayed(router, action)
                    },
                )
            }
        }
    }

    private fun openPendingRoute(router: RouterPath?, action: FabActionEvent.OpenFeature) {
        router?.pushPathToRouter(action.path)
    }

    private fun openPurchaseRoute(router: RouterPath?, action: FabActionEvent.OpenFeature, isPro: Boolean) {
        router?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(action.feature, isPro))
    }

    private fun openRouteDelayed(
        router: RouterPath?,
        action: FabActionEvent.OpenFeature
    ) {
        // Only the success outcome is deferred through withDelay; the other outcomes push their
        // route immediately.
        withDelay(300) {
            router?.pushPathToRouter(action.path)
        }
    }
}
