/*
 * Decides whether a premium feature may be used by combining a caller bypass flag, three freemium
 * experiment flags, the premium status from featureManager and the per-feature unlocks in
 * purchaseSettings. featureManager and purchaseSettings are inherited from
 * BaseFeaturePurchaseGate. The boolean checks answer synchronously, and validateFeatureAsync runs
 * the same check as isFeatureAvailable inside a coroutine and reports the result through a
 * callback.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import flags.FeatureFlag
import experiments.ExperimentManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import premium.PremiumFeature

class FeatureAccessChecker(context: Context): BaseFeaturePurchaseGate(context) {
    private fun hasFullAccess(): Boolean {
        return featureManager.isPremium()
    }

    /**
     * Returns true only for TEMPLATES, TIMEBLOCK or TIMELINE_HORIZON while that feature's freemium
     * flag is disabled, and a true result grants access in every check below; every other feature
     * gives false.
     */
    private fun isFreemiumFeatureLocked(feature: PremiumFeature): Boolean {
        return (feature == PremiumFeature.TEMPLATES && !ExperimentManager.isEnabled(FeatureFlag.TEMPLATE_FREEMIUM)) ||
            (feature == PremiumFeature.TIMEBLOCK && !ExperimentManager.isEnabled(FeatureFlag.TIMEBLOCK_FREEMIUM)) ||
            (feature == PremiumFeature.TIMELINE_HORIZON && !ExperimentManager.isEnabled(FeatureFlag.TIMELINE_HORIZON_FREEMIUM))
    }

    /**
     * With the negations removed, this is bypass OR the freemium rule OR premium OR a purchased
     * unlock, so any one of them is enough.
     */
    override fun isFeatureAvailable(feature: PremiumFeature, bypassPremiumCheck: Boolean): Boolean {
        return !(!bypassPremiumCheck && !isFreemiumFeatureLocked(feature) && !hasFullAccess()
                && !purchaseSettings.isUnlocked(feature))
    }

    override fun isFeatureUnlocked(feature: PremiumFeature, bypassPremiumCheck: Boolean): Boolean {
        return !(!bypassPremiumCheck && !isFreemiumFeatureLocked(feature) && !hasFullAccess()
                && !purchaseSettings.isUnlocked(feature))
    }

    /**
     * Same as isFeatureAvailable except that a purchased unlock in purchaseSettings does not
     * count.
     */
    override fun isFeatureAllowedWithoutTrial(feature: PremiumFeature, bypassPremiumCheck: Boolean): Boolean {
        return !(!bypassPremiumCheck && !isFreemiumFeatureLocked(feature) && !hasFullAccess())
    }

    /**
     * Calls back immediately with the same result as isFeatureAllowedWithoutTrial, so unlocks are
     * ignored here but not in validateFeatureAsync.
     */
    override fun validateFeature(feature: PremiumFeature, bypassPremiumCheck: Boolean, onValidated: (Boolean) -> Unit) {
        onValidated(bypassPremiumCheck || isFreemiumFeatureLocked(feature) || hasFullAccess())
    }

    override fun isFeatureInPlan(feature: PremiumFeature): Boolean {
        return purchaseSettings.isInPlan(feature)
    }

    override suspend fun isFeatureAvailableAsync(feature: PremiumFeature, bypassPremiumCheck: Boolean): Boolean {
        return isFeatureAvailable(feature, bypassPremiumCheck)
    }

    override fun validateFeatureAsync(feature: PremiumFeature, bypassPremiumCheck: Boolean, onValidated: (Boolean) -> Unit) {
        // The callback runs later and is delivered through withMain after the check has finished
        // inside withIO.
        GlobalScope.launch {
            val result = withIO {
                isFeatureAvailableAsync(feature, bypassPremiumCheck)
            }

            withMain {
                onValidated(result)
            }
        }

    }
}
