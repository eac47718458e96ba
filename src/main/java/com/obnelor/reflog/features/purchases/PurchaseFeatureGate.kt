/*
 * Decides whether a premium feature may be used: a check passes when forced, when the feature's
 * freemium flag is off, when the user holds any entitlement, or, for some checks, when
 * featureConfig reports the feature active. Sync, suspend and callback variants evaluate these
 * conditions in the same short-circuit order.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import premium.PremiumFeature as Feature
import experiments.FeatureFlag2
import experiments.isEnabled

class PurchaseFeatureGate(context: Context): BaseUpgradePrompt(context) {

    private fun isPremiumUser(): Boolean {
        return purchaseState.hasAnyEntitlement()
    }

    // True when the feature's freemium flag is off, so the feature needs no purchase.
    private fun isLockedByFreemium(feature: Feature): Boolean {
        return when {
            feature == Feature.TEMPLATES && !FeatureFlag2.TEMPLATE_FREEMIUM.isEnabled() -> true
            feature == Feature.TIMEBLOCK && !FeatureFlag2.TIMEBLOCK_FREEMIUM.isEnabled() -> true
            feature == Feature.TIMELINE_HORIZON && !FeatureFlag2.TIMELINE_HORIZON_FREEMIUM.isEnabled() -> true
            else -> false
        }
    }

    override suspend fun isEnabledSuspend(feature: Feature, force: Boolean): Boolean {
        return isEnabled(feature, force)
    }

    override fun isEnabled(feature: Feature, force: Boolean): Boolean {
        // Short-circuiting means force skips every lookup, and featureConfig is queried only when
        // the three earlier checks all fail.
        return force || isLockedByFreemium(feature) || isPremiumUser() || featureConfig.isActive(feature)
    }

    override fun validateAsync(feature: Feature, force: Boolean, onValidated: (Boolean) -> Unit) {
        // onValidated is invoked from the launched coroutine, inside withMain, once
        // isEnabledSuspend has finished inside withIO.
        GlobalScope.launch {
            val isEnabled = withIO {
                isEnabledSuspend(feature, force)
            }

            withMain {
                onValidated.invoke(isEnabled)
            }
        }
    }

    override fun canUseFeature(feature: Feature, force: Boolean): Boolean {
        return force || isLockedByFreemium(feature) || isPremiumUser() || featureConfig.isActive(feature)
    }

    override fun isEnabledWithoutPurchases(feature: Feature, force: Boolean): Boolean {
        return force || isLockedByFreemium(feature) || isPremiumUser()
    }

    override fun validate(feature: Feature, force: Boolean, onValidated: (Boolean) -> Unit) {
        // Unlike validateAsync, this path leaves out featureConfig.isActive, so it matches
        // isEnabledWithoutPurchases, and onValidated runs before validate returns.
        onValidated.invoke(force || isLockedByFreemium(feature) || isPremiumUser())
    }

    override fun isPurchased(feature: Feature): Boolean {
        // Ownership is judged only by featureConfig.hasEndDate, independent of force, the freemium
        // flags and entitlements.
        return featureConfig.hasEndDate(feature)
    }
}
