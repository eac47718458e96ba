/*
 * Closed set of outcomes for a card button: navigate to a given route, open premium, board,
 * calendar sync, a link or the web app, or do nothing.
 */
package com.obnelor.reflog.features.smarthub

import premium.PremiumFeature
import com.obnelor.routes.Route

sealed class CardAction {
    data class Navigate(val path: Route) : CardAction()
    data class OpenPremium(val feature: PremiumFeature) : CardAction()
    object OpenBoard : CardAction()
    object OpenCalendarSync : CardAction()
    data class OpenLink(val url: String) : CardAction()
    object OpenWebApp : CardAction()
    object OpenPurchase : CardAction()
    object Nothing : CardAction()
}
