/*
 * Builds router paths into the purchase screens. A showcase flag selects the premium showcase
 * route; otherwise a purchases list route is set up with banner, free-trial-only and optional
 * feature values.
 */
package com.obnelor.reflog.features.purchases

import addons.Feature
import com.obnelor.reflog.features.purchases.showcase.PremiumShowcaseRoute
import com.obnelor.routes.RouterPath

object PurchaseRouteFactory {

    fun createDefaultRoute(showcase: Boolean): RouterPath {
        return when {
            showcase -> PremiumShowcaseRoute()
            else -> PurchasesListRoute(showBanner = false, freeTrialOnly = false)
        }
    }

    fun createRoute(addon: Feature, showcase: Boolean): RouterPath {
        return when {
            showcase -> PremiumShowcaseRoute(addon)
            else -> PurchasesListRoute(showBanner = false, freeTrialOnly = false, feature = addon)
        }
    }

    fun createUpgradeRoute(addon: Feature?): PurchasesListRoute {
        // The only route here with the banner enabled; addon may be null.
        return PurchasesListRoute(showBanner = true, freeTrialOnly = false, feature = addon)
    }

    fun createFreeTrialRoute(): PurchasesListRoute {
        return PurchasesListRoute(showBanner = false, freeTrialOnly = true)
    }
}
