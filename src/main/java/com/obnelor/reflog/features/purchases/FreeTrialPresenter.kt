/*
 * Shows or hides a free-quota message for a feature and links it to the upgrade route for
 * addOnFeature. Access to addOnFeature is cached in hasAccess at construction and only changes
 * when refreshAccess is called again. Quota figures come from the FeatureRegistry: remainingQuota
 * gives what is left, and quotaOrDefault gives the total.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.features.purchases.widgets.FreemiumWidgets
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.FreeQuotaMessageHolder
import premium.PremiumFeature
import guard.FeatureGuard
import registry.FeatureRegistry
import app.ui.setVisible

class FreeTrialPresenter(
        private val featureGuard: FeatureGuard,
        private val freeTrialComponent: FeatureRegistry,
        private val addOnFeature: PremiumFeature
) {

    /**
     * Fixed at true, so shouldShowQuota depends only on the cached hasAccess.
     */
    private val enabled = true
    private var hasAccess = true

    init {
        refreshAccess()
    }

    fun refreshAccess() {
        hasAccess = featureGuard.hasFeatureAccess(addOnFeature)
    }

    fun hasQuota(feature: PremiumFeature?): Boolean {
        return freeTrialComponent.hasQuota(feature)
    }

    fun remainingQuota(feature: PremiumFeature?): Int? {
        val remaining = freeTrialComponent.remainingQuota(feature)
        d { "number of days left in trial: $addOnFeature -- $remaining" }
        return remaining
    }

    fun showQuotaMessage(
            fragment: BaseRouteFragment,
            feature: PremiumFeature?,
            freeQuotaMessageComponent: FreeQuotaMessageHolder<FreeQuotaMessageComponent>
    ) {
        // The holder is hidden when the user already has access or the feature has no quota, and
        // nothing is bound in either case.
        if (!shouldShowQuota()) {
            freeQuotaMessageComponent.setVisible(false)
            return
        }

        if (!hasQuota(feature)) {
            freeQuotaMessageComponent.setVisible(false)
            return
        }

        val component = freeQuotaMessageComponent.component
        component.setVisible(true)

        component.bind(FreemiumWidgets.buildMessage(
                fragment.requireContext(),
                remainingQuota(feature) ?: quotaOrDefault(feature),
                quotaOrDefault(feature)
        ), {
            // The route is built from addOnFeature and not from the feature argument; with a null
            // router the safe call skips navigation.
            fragment.router?.navigate(createDefaultRoute(addOnFeature))
        })
    }

    fun shouldShowQuota(): Boolean {
        return enabled && !hasAccess
    }

    /**
     * If the registry has no quota for this feature, or the feature is null, the registry's
     * default quota is used.
     */
    fun quotaOrDefault(feature: PremiumFeature?): Int {
        return freeTrialComponent.quotaFor(feature)
                ?: freeTrialComponent.defaultQuota()
    }
}
