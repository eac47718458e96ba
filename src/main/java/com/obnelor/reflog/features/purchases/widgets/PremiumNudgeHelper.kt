/*
 * Decides whether a route fragment should show a free-trial-ended sheet or a recurring upgrade
 * nudge, and sends a positive answer to the add-on purchase route. The public entry point returns
 * early unless purchase records exist. It then tries the free-trial sheet first and tries the
 * nudge only when that sheet was not scheduled. Each attempt checks its conditions immediately but
 * shows its dialog after a 100 ms delay. The show step records the event in the shared
 * UserJourneyTracker, and later eligibility checks read those records to throttle repeats.
 */
package com.obnelor.reflog.features.purchases.widgets

import app.experiments.ExperimentFlag
import app.experiments.ExperimentManager

import app.journey.UserJourneyTracker
import app.sheet2.OnboardingInfoContent
import app.sheet2.OnboardingInfoSheet
import app.ui.TextResources
import analytics.AnalyticsEvents
import analytics.logEvent
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.isAlive
import com.obnelor.reflog.data.freetrial.FreeTrialFactory
import com.obnelor.reflog.features.purchase.SharedPrefsPurchaseKeeper
import com.obnelor.reflog.features.purchases.AddonRouteFactory
import com.obnelor.reflog.utils.withDelay

object PremiumNudgeHelper {

    /**
     * Once this key has a first event in the tracker, the free-trial-ended sheet is no longer
     * offered.
     */
    const val FREE_TRIAL_ENDED_KEY = "free_trial_ended_info"
    private const val UPGRADE_NUDGE_KEY = "upgrade_to_premium_nudge"

    private fun tryShowFreeTrialEnded(fragment: BaseRouteFragment, journey: UserJourneyTracker): Boolean {
        val context = fragment.requireContext()
        val manager = FreeTrialFactory.createFreeTrialRegister(context)
        if (manager.isFreeTrialEnded(null) && manager.isFreeTrialActive(null) && !journey.hasFirstEvent(FREE_TRIAL_ENDED_KEY)) {
            withDelay(100) {
                showFreeTrialEndedDialog(fragment, journey)
            }
            // True means the sheet was only scheduled. It still counts if the delayed show later
            // aborts because the fragment died, so the nudge is not tried in this call.
            return true
        }
        return false
    }

    private fun tryShowUpgradeNudge(fragment: BaseRouteFragment, journey: UserJourneyTracker): Boolean {
        val daysSinceOpen = journey.daysSinceOpened()
        val daysSinceLastShown = journey.daysSinceLastEvent(UPGRADE_NUDGE_KEY)

        // Example: first threshold 3 and repeat threshold 7. At 5 days since open with no prior
        // nudge, the nudge shows. At 5 days since open but last shown 4 days ago, it waits until
        // the gap reaches 7.
        val shouldShow = daysSinceOpen >= firstUpgradeNudgeThreshold() &&
                (daysSinceLastShown == null || daysSinceLastShown >= upgradeNudgeThreshold())

        if (shouldShow) {
            withDelay(100) {
                showUpgradeNudgeDialog(fragment, journey)
            }
            return true
        }
        return false
    }

    private fun upgradeNudgeThreshold(): Int {
        val value = ExperimentManager.getInstance().getExperimentValue(ExperimentFlag.UPGRADE_NUDGE_THRESHOLD)
        // toInt drops any fraction, and the floor of 1 keeps a zero or negative experiment value
        // from producing a threshold below one day.
        return maxOf(1, value.toInt())
    }

    private fun firstUpgradeNudgeThreshold(): Int {
        val value = ExperimentManager.getInstance().getExperimentValue(ExperimentFlag.UPGRADE_NUDGE_FIRST_THRESHOLD)
        return maxOf(1, value.toInt())
    }

    private fun showFreeTrialEndedDialog(fragment: BaseRouteFragment, journey: UserJourneyTracker) {
        // The fragment may have gone during the 100 ms delay, so the check runs here rather than
        // when scheduling.
        if (!isAlive(fragment)) {
            return
        }
        // Tracked before the sheet appears, so a dismissed sheet still counts as shown.
        journey.onEventTracked(FREE_TRIAL_ENDED_KEY)

        val ctaText = if (ExperimentManager.getInstance().isExperimentActive(ExperimentFlag.EXPLORE_PREMIUM_CTA)) {
            TextResources.fromResId(StringRes.EXPLORE_PREMIUM_BUTTON)
        } else {
            TextResources.fromResId(StringRes.SEE_PLANS_BUTTON)
        }
        val content = OnboardingInfoContent(
                TextResources.fromResId(StringRes.FREE_TRIAL_ENDED_HEADER),
                TextResources.fromResId(StringRes.PREMIUM_INFO),
                IconRes.FREE_TRIAL_ENDED_IMAGE,
                ctaText,
                TextResources.fromText("")
        )
        val context = fragment.requireContext()
        OnboardingInfoSheet.show(context, content) {
            onFreeTrialEndedResult(fragment, it)
        }
    }

    private fun onFreeTrialEndedResult(fragment: BaseRouteFragment, result: Boolean) {
        if (!result) {
            return
        }

        // The free-trial path opens the add-on route with true, while the paywall experiment below
        // uses false.
        fragment.router?.navigate(AddonRouteFactory.createBaseRoute(true))
    }

    private fun showUpgradeNudgeDialog(fragment: BaseRouteFragment, journey: UserJourneyTracker) {
        if (!isAlive(fragment)) {
            return
        }
        journey.onEventTracked(UPGRADE_NUDGE_KEY)
        logEvent(AnalyticsEvents.upgradeNudgeShown())

        val manager = ExperimentManager.getInstance()
        // Under this experiment the sheet is skipped and the add-on route opens directly. The
        // nudge has already been tracked and logged, so it still throttles.
        if (manager.isExperimentActive(ExperimentFlag.UPGRADE_NUDGE_PAYWALL)) {
            fragment.router?.navigate(AddonRouteFactory.createBaseRoute(false))
            return
        }

        val icon = IconRes.UPGRADE_NUDGE_IMAGE
        val ctaText = if (manager.isExperimentActive(ExperimentFlag.EXPLORE_PREMIUM_CTA)) {
            TextResources.fromResId(StringRes.EXPLORE_PREMIUM_BUTTON)
        } else {
            TextResources.fromResId(StringRes.SEE_PLANS_BUTTON)
        }
        val content = OnboardingInfoContent(
                TextResources.fromResId(StringRes.UPGRADE_NUDGE_HEADER),
                TextResources.fromResId(StringRes.PREMIUM_INFO),
                icon,
                ctaText,
                TextResources.fromText("")
        )
        val context = fragment.requireContext()
        OnboardingInfoSheet.show(context, content) {
            onUpgradeNudgeResult(fragment, it)
        }
    }

    private fun onUpgradeNudgeResult(fragment: BaseRouteFragment, result: Boolean) {
        // A false result from the sheet leads to no navigation and no CTA event.
        if (!result) {
            return
        }

        logEvent(AnalyticsEvents.upgradeNudgeCta())
        fragment.router?.navigate(AddonRouteFactory.createBaseRoute(true))
    }

    // Shows the free trial ended sheet if due, otherwise the upgrade nudge if due.
    fun maybeShowNudges(fragment: BaseRouteFragment) {
        val purchaseKeeper = SharedPrefsPurchaseKeeper.getInstance()
        // Users with no purchase records see neither the free-trial sheet nor the upgrade nudge.
        if (!purchaseKeeper.hasPurchaseRecords()) {
            return
        }

        val tracker = UserJourneyTracker.getInstance()
        if (!tryShowFreeTrialEnded(fragment, tracker)) {
            tryShowUpgradeNudge(fragment, tracker)
        }
    }
}
