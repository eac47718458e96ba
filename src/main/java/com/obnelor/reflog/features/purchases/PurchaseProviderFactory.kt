/*
 * Supplies the FeatureGuard implementation, a PremiumFeatureChecker built around the given
 * Context.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import guard.FeatureGuard

object PurchaseProviderFactory {

    fun createProvider(context: Context): FeatureGuard {
        return PremiumFeatureChecker(context)
    }
}
