/*
 * Builds the navigation route for premium screens. When showShowcase is true the showcase route is
 * used; otherwise a paywall route is used. Add-on routes always go to the paywall with true as its
 * first flag.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.features.purchases.showcase.PremiumShowcaseRoute as ShowcaseRoute
import com.obnelor.routes.Route
import premium.PremiumFeature

// Picks the route to open for a premium feature: the showcase or the paywall.
internal object FeatureRouteFactory {

    // Opens the showcase for the feature, or the paywall with the feature.
    fun createFeatureRoute(addon: PremiumFeature, showShowcase: Boolean): Route = when {
        // The feature is passed on so the showcase opens for it.
        showShowcase -> ShowcaseRoute(addon)
        else -> PurchasesScreen(false, false, addon)
    }

    // Same choice of screens, without a feature.
    fun createDefaultRoute(showShowcase: Boolean): Route = when {
        // Both routes are built with no feature argument, relying on their defaults.
        showShowcase -> ShowcaseRoute()
        else -> PurchasesScreen(false, false)
    }

    // Paywall route in add-on mode for the given feature.
    fun createAddonRoute(feature: PremiumFeature?): PurchasesScreen =
            PurchasesScreen(true, false, feature)
}
