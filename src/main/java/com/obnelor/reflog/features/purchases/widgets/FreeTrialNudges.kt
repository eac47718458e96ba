/*
 * Decides, at most once per app session, whether to show a free-trial-ended dialog or an
 * upgrade-to-premium nudge over a fragment. registerNudges queues checkUpgradeNudgeLaunch with the
 * launch arbiter. That check gates on a changed session count and on surface permission, then
 * calls maybeShowNudges, which tries the free-trial-ended dialog first and falls back to the
 * upgrade nudge. Either path claims the arbiter surface at once and shows its UI 100 ms later,
 * after checking again that the fragment is alive.
 */
package com.obnelor.reflog.features.purchases.widgets

import app.prefs.AppPreferences
import settings.FeatureFlags
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.isAlive
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.data.freetrial.FreeTrialRepository
import com.obnelor.reflog.features.purchase.SubStatusStore
import com.obnelor.reflog.features.purchases.PurchaseRoutes
import com.obnelor.reflog.utils.withDelay
import analytics.AnalyticsEvents
import analytics.Analytics
import surfaces.NudgeCategory
import experiments.ExperimentManager
import flags.FeatureFlag

import flags.SkipCta
import text.ImageResources
import dialogs.DialogConfig
import dialogs.DialogPresenter
import kotlin.math.max

object FreeTrialNudges {
    private const val upgradeToPremiumNudgeKey = "upgrade_to_premium_nudge"
    const val freeTrialEndedInfoKey = "free_trial_ended_info"

    /**
     * Session count the check last ran for, kept only in memory, so it resets to 0 when the
     * process restarts.
     */
    private var lastNudgeCount = 0

    private fun checkUpgradeNudgeLaunch(fragment: BaseRouteFragment) {
        if (!fragment.isAlive()) return
        // lastNudgeCount is updated before canUseSurface is asked, so a session that is denied the
        // surface is not checked again.
        if (lastNudgeCount != launchArbiter.getSessionCount()) {
            lastNudgeCount = launchArbiter.getSessionCount()
            if (!launchArbiter.canUseSurface(NudgeCategory.UPGRADE_NUDGE)) {
                return
            }

            maybeShowNudges(fragment)
        }
    }

    fun maybeShowNudges(fragment: BaseRouteFragment) {
        // Public entry that skips the session gate, so callers reach the dialogs directly; nothing
        // is shown unless SubStatusStore reports active.
        if (!SubStatusStore.instance().isActive()) {
            return
        }

        val prefs = FeatureFlags.instance()
        // The upgrade nudge is tried only when the free-trial dialog was not scheduled, so one
        // call shows at most one dialog.
        if (!maybeShowFreeTrialEnded(fragment, prefs)) {
            maybeShowUpgradeNudge(fragment, prefs)
        }
    }

    private fun maybeShowFreeTrialEnded(fragment: BaseRouteFragment, prefs: AppPreferences): Boolean {
        val settings = FreeTrialRepository.settingsFor(fragment.requireContext())
        // Needs an existing trial that has ended and no freeTrialEndedInfoKey in prefs; both
        // repository checks are passed null.
        if (settings.hasFreeTrial(null) && settings.isTrialEnded(null)) {
            if (!prefs.containsKey(freeTrialEndedInfoKey)) {
                launchArbiter.claimSurface(NudgeCategory.UPGRADE_NUDGE)
                // The surface is claimed now but the dialog shows later, so true means
                // "scheduled", even if the fragment dies before the delay ends.
                withDelay(100) {
                    showFreeTrialEnded(fragment, prefs)
                }
                return true
            }
        }

        return false
    }

    private fun maybeShowUpgradeNudge(fragment: BaseRouteFragment, prefs: AppPreferences): Boolean {
        val appVersion = prefs.getAppVersion()
        val currentCount = prefs.findInteger(upgradeToPremiumNudgeKey)
        // Example with first threshold 3 and threshold 5: app version 4 with no stored count shows
        // the nudge, a stored count of 2 does not, and 5 does.
        if (appVersion >= upgradeNudgeFirstThreshold && (currentCount == null || currentCount >= upgradeNudgeThreshold)) {
            launchArbiter.claimSurface(NudgeCategory.UPGRADE_NUDGE)
            withDelay(100) {
                showUpgradeNudge(fragment, prefs)
            }
            return true
        }

        return false
    }

    private fun showFreeTrialEnded(fragment: BaseRouteFragment, prefs: AppPreferences) {
        if (!fragment.isAlive()) return
        prefs.removeValue(freeTrialEndedInfoKey)
        val config = DialogConfig(
            title = ImageResources.string(AppStrings.freeTrialEndedTitle),
            body = ImageResources.string(AppStrings.premiumNudgeBody),
            image = DrawableResources.freeTrialEndedImage,
            confirm = ImageResources.string(AppStrings.upgradeAction),
            dismiss = ImageResources.literal(""),
        )

        DialogPresenter.show(fragment.requireContext(), config) { result ->
            if (result) {
                // A true result means the confirm button was pressed; with no route, nothing is
                // navigated.
                fragment.getRoute()?.navigate(PurchaseRoutes.createDefaultRoute(true))
            }
        }
    }

    private fun showUpgradeNudge(fragment: BaseRouteFragment, prefs: AppPreferences) {
        if (!fragment.isAlive()) return
        prefs.removeValue(upgradeToPremiumNudgeKey)
        Analytics.log(AnalyticsEvents.upgradeNudgeShown())
        // With the flag off, a dialog is shown and only a confirm logs the CTA event before
        // navigating with true.
        if (!ExperimentManager.isEnabled(FeatureFlag.UPGRADE_NUDGE_PAYWALL)) {
            val config = DialogConfig(
                title = ImageResources.string(AppStrings.upgradeNudgeTitle),
                body = ImageResources.string(AppStrings.premiumNudgeBody),
                image = DrawableResources.upgradeNudgeImage,
                confirm = ImageResources.string(AppStrings.upgradeAction),
                dismiss = ImageResources.literal(""),
            )
            DialogPresenter.show(fragment.requireContext(), config) { result ->
                if (result) {
                    Analytics.log(AnalyticsEvents.upgradeNudgeCta())
                    fragment.getRoute()?.navigate(PurchaseRoutes.createDefaultRoute(true))
                }
            }
            return
        }
        // Flag true: skip modal, go straight to paywall surface.
        fragment.getRoute()?.navigate(PurchaseRoutes.createDefaultRoute(false))
    }

    fun registerNudges(fragment: BaseRouteFragment) {
        // The arbiter decides when this block runs, under the UPGRADE_NUDGE category.
        launchArbiter.enqueue(NudgeCategory.UPGRADE_NUDGE) {
            checkUpgradeNudgeLaunch(fragment)
        }
    }

    /**
     * Fetched again on every access instead of being cached.
     */
    private val launchArbiter: LaunchArbiter
        get() = LaunchArbiter.getInstance()

    /**
     * The remote number is truncated to Int and floored at 1, so 0 or a negative value gives 1 and
     * 2.7 gives 2.
     */
    private val upgradeNudgeThreshold: Int
        get() = max(1, ExperimentManager.instance().getNumber(SkipCta.UPGRADE_NUDGE_THRESHOLD).toInt())

    /**
     * Minimum app version for the nudge, truncated and floored at 1 the same way.
     */
    private val upgradeNudgeFirstThreshold: Int
        get() = max(1, ExperimentManager.instance().getNumber(SkipCta.UPGRADE_NUDGE_FIRST_THRESHOLD).toInt())
}
