/*
 * Turns a card action into a screen route when one exists.
 */
package com.obnelor.reflog.features.smarthub

import com.obnelor.reflog.features.board.BoardRoute
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.purchases.FeatureRouteFactory
import com.obnelor.routes.Route
import com.obnelor.routes.RouterPath

object CardActionRouter {

    /**
     * OpenLink, OpenWebApp and Nothing fall to else and return null, so callers must handle those
     * without the navigator. Calendar sync is tagged with the "smart_hub" source.
     */
    fun route(action: CardAction): RouterPath? {
        return when (action) {
            is CardAction.Navigate -> action.path
            is CardAction.OpenBoard -> BoardRoute()
            is CardAction.OpenPremium -> FeatureRouteFactory.createFeatureRoute(action.feature, false)
            is CardAction.OpenCalendarSync -> CalendarSyncRoute(entryPoint = "smart_hub")
            is CardAction.OpenPurchase -> FeatureRouteFactory.createDefaultRoute(false)
            else -> null
        }
    }
}
