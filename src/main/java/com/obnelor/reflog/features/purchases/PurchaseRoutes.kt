package com.obnelor.reflog.features.purchases

import com.obnelor.routes.RouterPath
import premium.PremiumFeature

/**
 * The paywall routes under the names the gated screens call them by: a feature's route opens the
 * showcase when [showcase] is true, else the purchase list for that feature.
 */
object PurchaseRoutes {
    fun purchaseRoute(feature: PremiumFeature, showcase: Boolean): RouterPath = PurchaseRouteFactory.createRoute(feature, showcase)

    fun premiumRoute(showcase: Boolean): RouterPath = PurchaseRouteFactory.createDefaultRoute(showcase)
}

object PaywallRoutes {
    fun paywall(feature: PremiumFeature, showcase: Boolean): RouterPath = PurchaseRouteFactory.createRoute(feature, showcase)
}

fun purchaseRoute(feature: PremiumFeature, showcase: Boolean): RouterPath = PurchaseRouteFactory.createRoute(feature, showcase)

fun featureUnlockedRoute(feature: PremiumFeature, showcase: Boolean): RouterPath = PurchaseRouteFactory.createRoute(feature, showcase)

fun guardedUpgradePath(feature: PremiumFeature, showcase: Boolean): RouterPath = PurchaseRouteFactory.createRoute(feature, showcase)

fun upgradePath(feature: PremiumFeature): RouterPath = PurchaseRouteFactory.createRoute(feature, false)
