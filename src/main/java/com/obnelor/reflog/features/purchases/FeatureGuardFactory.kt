package com.obnelor.reflog.features.purchases

import android.content.Context
import guard.FeatureGuard

/**
 * Factory for creating FeatureGuard instances
 */
object FeatureGuardFactory {
    
    /**
     * Creates a FeatureGuard instance
     */
    fun createFeatureGuard(context: Context): FeatureGuard {
        // Callers depend only on FeatureGuard, so PurchaseFeatureGate can be swapped here.
        return PurchaseFeatureGate(context)
    }
}
