package com.obnelor.reflog.features.purchases

import android.content.Context
import app.experiments.Feature
import app.experiments.FeatureChecks
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import premium.PremiumFeature

/**
 * Feature guard that allows a feature in debug mode, for free share cards,
 * or when premium access is available.
 */
class PremiumFeatureChecker(context: Context) : BaseFeatureGuard(context) {

    private fun hasPremiumAccess(): Boolean {
        return purchaseOrderSource.isRestoring()
    }

    private fun isFreeShareFeature(feature: PremiumFeature): Boolean {
        // True only for SHARE_CARDS while the SHARE_CARD_FREEMIUM flag is off.
        return feature == PremiumFeature.SHARE_CARDS && !FeatureChecks.isFeatureEnabled(Feature.SHARE_CARD_FREEMIUM)
    }
    
    /**
     * Check if a feature is enabled by the feature manager.
     */
    override fun isPurchased(feature: PremiumFeature): Boolean {
        return freeTrialManager.repository.hasEndDate(feature)
    }

    /**
     * Reports through [onValidated] whether the feature can be shown.
     */
    override fun validate(feature: PremiumFeature, isDebugMode: Boolean, onValidated: (Boolean) -> Unit) {
        // Debug mode is checked first, so it skips the free-share and premium checks.
        val canShow = isDebugMode ||
                isFreeShareFeature(feature) ||
                hasPremiumAccess()

        onValidated.invoke(canShow)
    }

    /**
     * Check if a feature can be used.
     */
    override fun canUseFeature(feature: PremiumFeature, isDebugMode: Boolean): Boolean {
        // Unlike validateFeature, a feature the feature manager reports as available also passes
        // here.
        return isDebugMode ||
                isFreeShareFeature(feature) ||
                hasPremiumAccess() ||
                freeTrialManager.repository.isActive(feature)
    }

    override fun isEnabledWithoutPurchases(feature: PremiumFeature, isDebugMode: Boolean): Boolean {
        // Same rule as validate; the feature manager is not consulted.
        return isDebugMode || isFreeShareFeature(feature) || hasPremiumAccess()
    }

    override fun isEnabled(feature: PremiumFeature, isDebugMode: Boolean): Boolean {
        // Same rule as canUseFeature.
        return isDebugMode ||
                isFreeShareFeature(feature) ||
                hasPremiumAccess() ||
                freeTrialManager.repository.isActive(feature)
    }

    override suspend fun isEnabledSuspend(feature: PremiumFeature, isDebugMode: Boolean): Boolean {
        return canUseFeature(feature, isDebugMode)
    }

    override fun validateAsync(feature: PremiumFeature, isDebugMode: Boolean, onValidated: (Boolean) -> Unit) {
        // Runs on GlobalScope, so the check is not cancelled with the caller; the check runs
        // inside withIO and the callback inside withMain.
        GlobalScope.launch {
            val result = withIO {
                isEnabledSuspend(feature, isDebugMode)
            }

            withMain {
                onValidated(result)
            }
        }
    }
}
