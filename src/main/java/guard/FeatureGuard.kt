package guard

import android.view.View
import premium.PremiumFeature

/**
 * Decides whether a premium feature may be used and, through [guardFeature], shows the upgrade
 * prompt when it may not. [force] grants access whatever the purchase state.
 */
interface FeatureGuard {
    fun isPurchased(feature: PremiumFeature): Boolean

    fun isEnabled(feature: PremiumFeature, force: Boolean = false): Boolean

    suspend fun isEnabledSuspend(feature: PremiumFeature, force: Boolean = false): Boolean

    fun canUseFeature(feature: PremiumFeature, force: Boolean = false): Boolean

    fun isEnabledWithoutPurchases(feature: PremiumFeature, force: Boolean = false): Boolean

    fun validate(feature: PremiumFeature, force: Boolean, onValidated: (Boolean) -> Unit)

    fun validateAsync(feature: PremiumFeature, force: Boolean, onValidated: (Boolean) -> Unit)

    fun guardFeature(
        view: View?,
        feature: PremiumFeature,
        force: Boolean = false,
        source: String? = null,
        onShown: () -> Unit = {},
        onSuccess: () -> Unit = {},
        onUpgrade: (Boolean) -> Unit = {},
        onFreeTrial: () -> Unit = {},
        onSecondaryAction: () -> Unit = {},
        onCancelled: () -> Unit = {},
    )
}
