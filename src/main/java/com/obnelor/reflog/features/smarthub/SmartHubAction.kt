/*
 * Defines the closed set of actions a smart hub card can request; the objects carry no data, while
 * Navigate, OpenPremium and OpenLink carry a path, feature or URL.
 */
package com.obnelor.reflog.features.smarthub

import com.obnelor.routes.RouterPath
import premium.PremiumFeature as Feature

sealed class SmartHubAction {
    object OpenCalendarSync: SmartHubAction()

    data class Navigate(val path: RouterPath): SmartHubAction()

    data class OpenPremium(val feature: Feature): SmartHubAction()

    object OpenPurchase: SmartHubAction()

    data class OpenLink(val url: String): SmartHubAction()

    object Close: SmartHubAction()

    object OpenBoard: SmartHubAction()

    object Ignore: SmartHubAction()
}
