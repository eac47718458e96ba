/*
 * Decides whether a screen fragment should schedule one of two prompts that lead users with no
 * entitlement toward purchase: a free-trial-ended bottom sheet or an upgrade nudge. checkNudges is
 * the only public entry point. It tries the free-trial check first and runs the upgrade check only
 * when that check returns false. Each check claims the UPGRADE_NUDGE launch surface at once and
 * defers its show step with withDelay(100). The show step checks the fragment again before it
 * records a key on the UserJourneyTracker and shows a sheet or navigates.
 */
package com.obnelor.reflog.features.purchases.widgets

import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.data.freetrial.FreeTrialFactory
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory
import com.obnelor.reflog.utils.withDelay
import app.experiments.ExperimentFlag as ExperimentKey
import app.sheet2.OnboardingInfoBottomSheetContent
import app.sheet2.OnboardingInfoSheet
import app.ui.TextResources
import experiments.ExperimentManager
import app.journey.UserJourneyTracker
import app.journey.UserJourneyTracker as PremiumStateHolder
import surfaces.FaqSection as LaunchSurface

object PaywallNudgeHelper {
    /**
     * Public key that the free-trial show step writes through setStartPage, and that is tested
     * with isSetFor before the sheet is scheduled.
     */
    const val FREE_TRIAL_ENDED_KEY = "free_trial_ended_info"
    private const val UPGRADE_NUDGE_KEY = "upgrade_to_premium_nudge"

    /**
     * Returns true only when it scheduled the sheet, which needs three things: the trial status
     * reports an end date, it reports expiry, and the tracker does not report FREE_TRIAL_ENDED_KEY
     * as set. The surface is claimed synchronously, while the sheet waits for the delayed block.
     */
    private fun BaseRouteFragment.maybeShowFreeTrialEnded(settings: UserJourneyTracker): Boolean {
        val freeTrialStatus = FreeTrialFactory.createFreeTrialStatus(this.requireContext())
        if (freeTrialStatus.hasEndDate(null) && freeTrialStatus.isExpired(null) && !settings.isSetFor(FREE_TRIAL_ENDED_KEY)) {
            LaunchArbiter.instance.claimSurface(LaunchSurface.UPGRADE_NUDGE)
            withDelay(100) {
                this.showFreeTrialEndedDialog(settings)
            }
            return true
        }

        return false
    }

    /**
     * Schedules the nudge when the version code has reached the first threshold and the stored
     * value under UPGRADE_NUDGE_KEY is absent or has reached the repeat threshold. Example with
     * thresholds 3 and 5: version code 2 gives false, and version code 4 with no stored value
     * schedules. A stored value of 4 gives false, while 5 schedules.
     */
    private fun BaseRouteFragment.maybeShowUpgradeNudge(settings: UserJourneyTracker): Boolean {
        val versionCode = settings.getVersionCode()
        val lastNudgeInvokedAt = settings.getNullableInt(UPGRADE_NUDGE_KEY)

        if (versionCode >= firstUpgradeNudgeThreshold()
            && (lastNudgeInvokedAt == null || lastNudgeInvokedAt >= upgradeNudgeThreshold())) {
            LaunchArbiter.instance.claimSurface(LaunchSurface.UPGRADE_NUDGE)
            withDelay(100) {
                this.showUpgradeNudgeDialog(settings)
            }
            return true
        }

        return false
    }

    /**
     * The experiment value is converted with toInt and raised to at least 1, so a resolved 0 or
     * negative value acts as 1. firstUpgradeNudgeThreshold applies the same clamp.
     */
    private fun upgradeNudgeThreshold(): Int {
        val final = ExperimentManager.instance.resolveExperiment(ExperimentKey.UPGRADE_NUDGE_THRESHOLD)
        return maxOf(1, final.toInt())
    }

    private fun firstUpgradeNudgeThreshold(): Int {
        val final = ExperimentManager.instance.resolveExperiment(ExperimentKey.UPGRADE_NUDGE_FIRST_THRESHOLD)
        return maxOf(1, final.toInt())
    }

    /**
     * The delayed block may run after the fragment is detached or has saved its state. Returning
     * here happens before the key is recorded, so a later check can schedule the sheet again.
     */
    private fun BaseRouteFragment.showFreeTrialEndedDialog(settings: UserJourneyTracker) {
        if (!isAdded || isStateSaved) {
            return
        }

        settings.setStartPage(FREE_TRIAL_ENDED_KEY)
        val params = OnboardingInfoBottomSheetContent(
            header = TextResources.fromResId(R.string.free_trial_ended_title),
            info = TextResources.fromResId(R.string.free_trial_ended_subtitle),
            image = R.drawable.ic_free_trial_ended,
            positiveCta = if (ExperimentManager.instance.isExperimentOn(ExperimentKey.EXPLORE_PREMIUM_CTA)) {
                TextResources.fromResId(R.string.explore_premium_cta)
            } else {
                TextResources.fromResId(R.string.continue_using_reflog_cta)
            },
            negativeCta = TextResources.fromText("")
        )
        OnboardingInfoSheet.show(requireContext(), params) { accepted: Boolean -> onFreeTrialEndedAccepted(accepted) }
    }

    /**
     * Only an accepted sheet opens the purchase route, and only when the fragment has a path.
     */
    private fun BaseRouteFragment.onFreeTrialEndedAccepted(success: Boolean) {
        if (success) {
            this.path?.let {
                it.navigate(PurchaseRouteFactory.createDefaultRoute(true))
            }
        }
    }

    private fun BaseRouteFragment.showUpgradeNudgeDialog(settings: UserJourneyTracker) {
        if (!isAdded || isStateSaved) {
            return
        }

        settings.setStartPage(UPGRADE_NUDGE_KEY)
        Analytics.log(AnalyticsEvents.upgradeNudgeShown())

        // With the paywall experiment on, the key and the shown event are still recorded above,
        // but the purchase route opens directly. This path passes false to the route factory,
        // while an accepted sheet passes true.
        if (ExperimentManager.instance.isExperimentOn(ExperimentKey.UPGRADE_NUDGE_PAYWALL)) {
            this.path?.let {
                it.navigate(PurchaseRouteFactory.createDefaultRoute(false))
            }
        } else {
            val params = OnboardingInfoBottomSheetContent(
                header = TextResources.fromResId(R.string.upgrade_nudge_title),
                info = TextResources.fromResId(R.string.free_trial_ended_subtitle),
                image = R.drawable.ic_upgrade_nudge,
                positiveCta = if (ExperimentManager.instance.isExperimentOn(ExperimentKey.EXPLORE_PREMIUM_CTA)) {
                    TextResources.fromResId(R.string.explore_premium_cta)
                } else {
                    TextResources.fromResId(R.string.continue_using_reflog_cta)
                },
                negativeCta = TextResources.fromText("")
            )
            OnboardingInfoSheet.show(requireContext(), params) { accepted: Boolean -> onUpgradeNudgeAccepted(accepted) }
        }
    }

    /**
     * Logs the CTA event and navigates only on acceptance, so a declined sheet leaves only what
     * showUpgradeNudgeDialog already wrote.
     */
    private fun BaseRouteFragment.onUpgradeNudgeAccepted(success: Boolean) {
        if (success) {
            Analytics.log(AnalyticsEvents.upgradeNudgeCta())
            this.path?.let {
                it.navigate(PurchaseRouteFactory.createDefaultRoute(true))
            }
        }
    }

    /**
     * Only users without premium are checked, and at most one nudge is scheduled per call. The upgrade
     * nudge is considered only when the free-trial-ended dialog was not scheduled.
     */
    fun checkNudges(fragment: BaseRouteFragment) {
        // The arbiter runs this after the session is ready; a screen gone by then, or a surface
        // that already holds the screen, means no nudge.
        if (!fragment.isAdded || !LaunchArbiter.instance.canUseSurface(LaunchSurface.UPGRADE_NUDGE)) return
        if (!PurchaseManager.getInstance().hasAnyEntitlement()) {
            // Both checks get this same tracker instance: they read their conditions from it, and
            // their show steps write keys to it.
            val settings = PremiumStateHolder.getInstance()
            if (!fragment.maybeShowFreeTrialEnded(settings)) {
                fragment.maybeShowUpgradeNudge(settings)
            }
        }
    }
}
