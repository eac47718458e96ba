/*
 * Shows or hides a free-quota message for a premium feature, using a FeatureGuard check and
 * FreeTrialManager data. Guard access is cached at construction and changes only through
 * refreshAccess, so callers refresh it after access changes. bindQuotaMessage hides the message
 * when access is full or the feature is unavailable, otherwise fills it with day counts and a tap
 * that opens the purchase route.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.LazyViewHolder
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import app.trial.FreeTrialManager
import app.ui.setVisible

class TrialQuotaController(
    private val featureGuard: FeatureGuard,
    private val freeTrialComponent: FreeTrialManager,
    private val addOnFeature: Feature
) {
    private val ready = true
    private var hasFullAccess: Boolean = true

    init {
        refreshAccess()
    }

    fun refreshAccess() {
        hasFullAccess = featureGuard.isEnabled(addOnFeature)
    }

    fun isFeatureAvailable(feature: Feature?): Boolean {
        return freeTrialComponent.hasFeatureAccess(feature)
    }

    /**
     * Returns FreeTrialManager.daysSinceTrialStart unchanged, logging it through a lazily built
     * message.
     */
    fun getTrialDaysLeft(feature: Feature?): Int? {
        val days = freeTrialComponent.daysSinceTrialStart(feature)
        d { formatTrialDaysLog(days) }
        return days
    }

    private fun formatTrialDaysLog(days: Int?) = "number of days left in trial: $addOnFeature -- $days"

    fun bindQuotaMessage(
            fragment: BaseRouteFragment,
            addOnFeature: Feature?,
            freeQuotaMessageComponent: LazyViewHolder
    ) {
        if (!shouldShowQuota()) {
            freeQuotaMessageComponent.setVisible(false)
            return
        }

        if (!isFeatureAvailable(addOnFeature)) {
            freeQuotaMessageComponent.setVisible(false)
            return
        }

        val view = freeQuotaMessageComponent.getView() as FreeQuotaMessageComponent
        view.setVisible(true)

        // The first count falls back to the quota length when no trial count is known, so with a
        // 7-day duration and no count both values are 7.
        val content = FreeQuotaContent.create(
            fragment.requireContext(),
            getTrialDaysLeft(addOnFeature) ?: getQuotaDaysOrDefault(addOnFeature),
            getQuotaDaysOrDefault(addOnFeature))
        view.bind(content) {
            openPurchases(fragment)
        }
    }

    fun shouldShowQuota(): Boolean {
        return ready && !hasFullAccess
    }

    fun getQuotaDaysOrDefault(addOnFeature: Feature?): Int {
        // The feature-specific duration comes first, else the manager's general free-trial days.
        return freeTrialComponent.getTrialDurationDays(addOnFeature) ?: freeTrialComponent.getFreeTrialDays()
    }

    private fun openPurchases(fragment: BaseRouteFragment) {
        // Routes to the feature given to the constructor, not the one passed to bindQuotaMessage.
        fragment.path?.pushPathToRouter(PurchaseFeatureUi.getDefaultFeatureRoute(addOnFeature))
    }
}
