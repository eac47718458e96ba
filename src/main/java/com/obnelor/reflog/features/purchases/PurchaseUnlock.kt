/*
 * Opens the feature guard's prompt for a premium feature and, when it asks for a purchase, runs
 * the caller's hook and then navigates to the feature's route. The route depends on whether the
 * guard reports an add-on purchase.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.routes.RouteScreen
import premium.PremiumFeature
import u7.FeatureGate

// Shows the feature guard's prompt for [feature]. [beforePurchase] runs right before
// navigating to the purchase route for the feature; [onUnlocked] is handed to the guard
// both as its unlock callback and as its add-on purchase callback.
fun RouteScreen.unlockFeature(
        featureGuard: FeatureGate,
        feature: PremiumFeature,
        onUnlocked: () -> Unit = {},
        beforePurchase: () -> Unit = {},
) {
    // The route is null-checked, so when it is absent only beforePurchase runs and no navigation
    // happens.
    featureGuard.show(view, feature, onUnlocked = onUnlocked, onNavigateToPurchase = { isAddOn ->
        beforePurchase()
        route?.navigate(feature.getFeatureRoute(isAddOn))
    }, onAddonPurchased = onUnlocked)
}
