/*
 * Turns a smart hub action into a router path, or returns null when the action has no screen to
 * open.
 */
package com.obnelor.reflog.features.smarthub

import com.obnelor.reflog.features.board.BoardRoute
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory
import com.obnelor.routes.RouterPath

object SmartHubActions {

    fun toRoute(action: SmartHubAction): RouterPath? {
        // OpenLink, Close and Ignore fall to the else branch and yield null, so callers must
        // handle them without routing.
        return when (action) {
            is SmartHubAction.Navigate -> action.path
            is SmartHubAction.OpenBoard -> BoardRoute()
            is SmartHubAction.OpenPremium -> PurchaseRouteFactory.createRoute(action.feature, false)
            is SmartHubAction.OpenPurchase -> PurchaseRouteFactory.createDefaultRoute(false)
            is SmartHubAction.OpenCalendarSync -> CalendarSyncRoute("smart_hub")
            else -> null
        }
    }
}
