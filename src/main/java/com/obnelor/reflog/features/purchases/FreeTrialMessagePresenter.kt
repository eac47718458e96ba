/*
 * Decides whether to show a free-quota message for an add-on feature and binds it into a component
 * holder. The trial state is read from the feature guard once at construction. updateTrialStatus
 * must be called again to pick up later changes. Unlock state, days left and quota limits come
 * from the free trial component. The message's call to action opens the add-on's default route.
 */
package com.obnelor.reflog.features.purchases

import app.trial.FreeTrialManager
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.LazyViewHolder as ComponentHolder
import premium.PremiumFeature
import guard.FeatureGuard
import app.ui.setVisible

class FreeTrialMessagePresenter(
        private val featureGuard: FeatureGuard,
        private val freeTrialComponent: FreeTrialManager,
        private val addOnFeature: PremiumFeature,
) {
    private val enabled = true
    /**
     * Starts as true, meaning the message is hidden, and is overwritten by init straight away.
     */
    private var trialEnded = true

    init {
        updateTrialStatus()
    }

    fun updateTrialStatus() {
        // A feature the guard already allows shows no quota message.
        trialEnded = featureGuard.isEnabled(addOnFeature)
    }

    fun isAddOnUnlocked(feature: PremiumFeature?): Boolean =
            freeTrialComponent.hasFeatureAccess(feature)

    fun getDaysLeftInTrial(feature: PremiumFeature?): Int? {
        val daysLeft: Int? = freeTrialComponent.daysSinceTrialStart(feature)
        d { "number of days left in trial: $addOnFeature -- $daysLeft" }
        return daysLeft
    }

    fun bindFreeQuotaMessage(
            fragment: BaseRouteFragment,
            feature: PremiumFeature?,
            freeQuotaMessageComponent: ComponentHolder,
    ) {
        // The message shows only while the trial is running and the given feature is unlocked;
        // otherwise the holder is hidden.
        if (!shouldShowQuotaMessage()) {
            freeQuotaMessageComponent.setVisible(false)
            return
        }

        if (!isAddOnUnlocked(feature)) {
            freeQuotaMessageComponent.setVisible(false)
            return
        }

        val quotaComponent =
                (freeQuotaMessageComponent.getView() as FreeQuotaMessageComponent).apply {
                    setVisible(true)
                }
        // When no days-left value exists, the quota limit is shown in its place. For example, if
        // getDaysLeft returns null and quotaFor returns 10, both daysLeft and quotaLimit are 10.
        quotaComponent.bind(
                content =
                        FreeQuotaContent.build(
                                context = fragment.requireContext(),
                                daysLeft = getDaysLeftInTrial(feature) ?: getQuotaLimit(feature),
                                quotaLimit = getQuotaLimit(feature),
                        ),
                onUpgrade = { fragment.path?.navigate(addOnFeature.getDefaultFeatureRoute()) },
        )
    }

    fun shouldShowQuotaMessage(): Boolean {
        // enabled is always true, so only trialEnded decides the result.
        return enabled && !trialEnded
    }

    fun getQuotaLimit(feature: PremiumFeature?): Int {
        // A feature with no quota of its own falls back to the default quota, including when the
        // feature is null.
        return freeTrialComponent.getTrialDurationDays(feature) ?: freeTrialComponent.getFreeTrialDays()
    }
}
