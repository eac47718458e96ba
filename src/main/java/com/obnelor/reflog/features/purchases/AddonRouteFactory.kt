/*
 * Builds navigation routes for the purchases area: a showcase flag picks between the showcase
 * route and a PurchasesScreen, and the last two methods set PurchasesScreen's boolean flags.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.features.purchases.showcase.PremiumShowcaseRoute as ShowcaseRoute
import com.obnelor.routes.Route
import addons.Feature

object AddonRouteFactory {

    fun createAddonRoute(addon: Feature, showcase: Boolean): Route {
        return if (showcase) {
            ShowcaseRoute(addon)
        } else {
            PurchasesScreen(false, false, addon)
        }
    }

    fun createBaseRoute(showcase: Boolean): Route {
        return if (showcase) {
            ShowcaseRoute()
        } else {
            PurchasesScreen(false, false)
        }
    }

    /**
     * Only this method passes true as the first flag, and only createEmptyRoute passes true as the
     * second.
     */
    fun createPurchaseRoute(addon: Feature?): PurchasesScreen {
        return PurchasesScreen(true, false, addon)
    }

    fun createEmptyRoute(): PurchasesScreen {
        return PurchasesScreen(false, true)
    }
}
