/*
 * Gates a feature behind featureGuard from a RouterFragment. A success or a free trial runs
 * onUnlocked, while an upgrade runs beforePurchase and then pushes the feature's purchase route.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.routes.RouterFragment
import guard.FeatureGuard
import premium.PremiumFeature as Feature

fun RouterFragment.unlockFeature(featureGuard: FeatureGuard,
                                 feature: Feature,
                                 onUnlocked: () -> Unit = {},
                                 beforePurchase: () -> Unit = {}) {
    featureGuard.guardFeature(
            view = view,
            feature = feature,
            onSuccess = onUnlocked,
            onUpgrade = {
                beforePurchase()
                path?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(feature, it))
            },
            onFreeTrial = onUnlocked
    )
}
