package com.obnelor.reflog.features.purchases.widgets

import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BackPressUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.data.freetrial.FreeTrialFactory
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory
import com.obnelor.reflog.utils.withDelay
import experiments.ExperimentKey
import experiments.ExperimentManager
import app.journey.UserJourneyTracker
import nudge.NudgeDialogParams
import nudge.NudgeDialogs
import app.journey.PremiumStateHolder
import ui.literalText
import ui.resourceText

object PaywallNudgeHelper {
    const val FREE_TRIAL_ENDED_KEY = "free_trial_ended_info"
    private const val UPGRADE_NUDGE_KEY = "upgrade_to_premium_nudge"

    private fun BaseRouteFragment.maybeShowFreeTrialEnded(settings: UserJourneyTracker): Boolean {
        val freeTrialStatus = FreeTrialFactory.createFreeTrialStatus(this.requireContext())
        if (freeTrialStatus.isFreeTrial(null) && freeTrialStatus.hasEnded(null) && !settings.isSetFor(FREE_TRIAL_ENDED_KEY)) {
            withDelay(100) {
                this.showFreeTrialEndedDialog(settings)
            }
            // Returns true as soon as the dialog is scheduled, even if canShow later blocks it, so
            // the upgrade nudge is skipped for this call.
            return true
        }

        return false
    }

    private fun BaseRouteFragment.maybeShowUpgradeNudge(settings: UserJourneyTracker): Boolean {
        val versionCode = settings.getVersionCode()
        val lastNudgeInvokedAt = settings.getNullableInt(UPGRADE_NUDGE_KEY)

        // Shown once versionCode reaches the first threshold, and then only if no value is stored
        // or the stored value is at least the repeat threshold. Example: with thresholds 3 and 5,
        // versionCode 3 and nothing stored shows it; a stored 4 does not.
        if (versionCode >= firstUpgradeNudgeThreshold()
            && (lastNudgeInvokedAt == null || lastNudgeInvokedAt >= upgradeNudgeThreshold())) {
            withDelay(100) {
                this.showUpgradeNudgeDialog(settings)
            }
            return true
        }

        return false
    }

    private fun upgradeNudgeThreshold(): Int {
        val final = ExperimentManager.getInstance().resolveExperiment(ExperimentKey.UPGRADE_NUDGE_THRESHOLD)
        // Clamped so that an experiment value of 0 or below still gives a threshold of 1.
        return maxOf(1, final.toInt())
    }

    private fun firstUpgradeNudgeThreshold(): Int {
        val final = ExperimentManager.getInstance().resolveExperiment(ExperimentKey.UPGRADE_NUDGE_FIRST_THRESHOLD)
        return maxOf(1, final.toInt())
    }

    private fun BaseRouteFragment.showFreeTrialEndedDialog(settings: UserJourneyTracker) {
        if (!BackPressUtils.canShow(this)) {
            return
        }

        // The key is written only after canShow passes, so a blocked dialog records nothing.
        settings.setStartPage(FREE_TRIAL_ENDED_KEY)
        val params = NudgeDialogParams(
            title = resourceText(R.string.free_trial_ended_title),
            description = resourceText(R.string.free_trial_ended_subtitle),
            icon = R.drawable.ic_free_trial_ended,
            primary = if (ExperimentManager.getInstance().isExperimentOn(ExperimentKey.EXPLORE_PREMIUM_CTA)) {
                resourceText(R.string.explore_premium_cta)
            } else {
                resourceText(R.string.continue_using_reflog_cta)
            },
            secondary = literalText("")
        )
        NudgeDialogs.show(requireContext(), params) { accepted: Boolean -> onFreeTrialEndedAccepted(accepted) }
    }

    private fun BaseRouteFragment.onFreeTrialEndedAccepted(success: Boolean) {
        if (success) {
            // Without a router path, accepting does nothing.
            this.getRouterPath()?.let {
                it.navigateTo(PurchaseRouteFactory.createDefaultRoute(isLifetimeEnabled = true))
            }
        }
    }

    private fun BaseRouteFragment.showUpgradeNudgeDialog(settings: UserJourneyTracker) {
        if (!BackPressUtils.canShow(this)) {
            return
        }

        // Recorded, and the shown event logged, before branching, so the paywall route and the
        // dialog are counted the same way.
        settings.setStartPage(UPGRADE_NUDGE_KEY)
        Analytics.log(AnalyticsEvents.upgradeNudgeShown())

        // Under this experiment, the paywall opens directly with lifetime disabled. Accepting the
        // dialog instead opens it with lifetime enabled.
        if (ExperimentManager.getInstance().isExperimentOn(ExperimentKey.UPGRADE_NUDGE_PAYWALL)) {
            this.getRouterPath()?.let {
                it.navigateTo(PurchaseRouteFactory.createDefaultRoute(isLifetimeEnabled = false))
            }
        } else {
            val params = NudgeDialogParams(
                title = resourceText(R.string.upgrade_nudge_title),
                description = resourceText(R.string.free_trial_ended_subtitle),
                icon = R.drawable.ic_upgrade_nudge,
                primary = if (ExperimentManager.getInstance().isExperimentOn(ExperimentKey.EXPLORE_PREMIUM_CTA)) {
                    resourceText(R.string.explore_premium_cta)
                } else {
                    resourceText(R.string.continue_using_reflog_cta)
                },
                secondary = literalText("")
            )
            NudgeDialogs.show(requireContext(), params) { accepted: Boolean -> onUpgradeNudgeAccepted(accepted) }
        }
    }

    private fun BaseRouteFragment.onUpgradeNudgeAccepted(success: Boolean) {
        if (success) {
            Analytics.log(AnalyticsEvents.upgradeNudgeCta())
            this.getRouterPath()?.let {
                it.navigateTo(PurchaseRouteFactory.createDefaultRoute(isLifetimeEnabled = true))
            }
        }
    }

    /**
     * Only premium users are checked, and at most one nudge is scheduled per call. The upgrade
     * nudge is considered only when the free-trial-ended dialog was not scheduled.
     */
    fun checkNudges(fragment: BaseRouteFragment) {
        if (PurchaseManager.getInstance().isPremium()) {
            val settings = PremiumStateHolder.getInstance()
            if (!fragment.maybeShowFreeTrialEnded(settings)) {
                fragment.maybeShowUpgradeNudge(settings)
            }
        }
    }
}
