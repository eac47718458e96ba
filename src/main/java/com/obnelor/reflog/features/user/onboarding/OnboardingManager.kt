/*
 * Decides, on each checkOnboardingProgress call for a screen, whether to show a milestone dialog
 * or an in-app review, using the completed-task count from the note repository. The count is
 * bucketed into a level that is sent to analytics, then routed by showOnboardingForCount to at
 * most one show method, each gated by its own key in the injected AppPreferences. Only when no
 * dialog is shown and ReviewPrompter is not suppressed can maybeRequestInAppReview run, with
 * further counter gates of its own. The other public methods read the onboarding version from a
 * remote flag, clear it in preferences and log it.
 */
package com.obnelor.reflog.features.user.onboarding

import analytics.Analytics
import analytics.AnalyticsEvents

import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.R.id as ResourceIds
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.note.NoteFactory as PurchaseRoutes
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationRoute as MessageRoute
import com.obnelor.reflog.features.user.review.ReviewDialog
import com.obnelor.reflog.features.user.review.ReviewPrompter
import experiments.ExperimentManager
import flags.FeatureFlag
import dialogs.OnboardingDialogConfig
import dialogs.OnboardingDialogs
import tracking.AnalyticsProperty as AnalyticsEvent2
import app.journey.UserJourneyTracker
import settings.data.SettingsStore as AppPreferences
import app.ui.nullIfEmpty
import strings.res
import strings.text
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Takes the AppPreferences store used for every key check, flag and counter below; the shared
 * instance passes UserJourneyTracker.getInstance().
 */
class OnboardingManager(private val journeyLogger: AppPreferences) {
    private val legacyVersions = setOf("v1")
    /**
     * Holds the legacy entries plus "v2", so it equals {"v1", "v2"}.
     */
    private val supportedVersions = legacyVersions + "v2"
    /**
     * Resolved on first access, so the repository singleton is fetched only once a count is
     * needed.
     */
    private val repository by lazy { NoteRepositoryImpl.getInstance() }

    /**
     * Returns true only when a milestone dialog was shown; a review request and doing nothing both
     * return false. Must be called from a coroutine because the count comes from a suspending
     * repository call.
     */
    suspend fun checkOnboardingProgress(fragment: BaseRouteFragment): Boolean {
        val totalTasks = repository.countCompletedTasks()
        val lastLaunchVersion = journeyLogger.getVersionCode()

        // Buckets the count by upper bounds, e.g. 37 tasks fails < 10 and < 20 but passes < 50,
        // giving level 3; 1000 or more gives 8.
        val levelValue = when {
            totalTasks < 10 -> 1
            totalTasks < 20 -> 2
            totalTasks < 50 -> 3
            totalTasks < 100 -> 4
            totalTasks < 250 -> 5
            totalTasks < 500 -> 6
            totalTasks < 1000 -> 7
            else -> 8
        }

        // These properties are set before the fragment check, so the level is recorded even when
        // the screen is no longer active.
        Analytics.setProperty(AnalyticsEvent2.COMPLETED_TASKS_LEVEL.key, "level_$levelValue")
        Analytics.setProperty(AnalyticsEvent2.LEVEL_INT.key, levelValue)
        Analytics.setProperty(AnalyticsEvent2.LEVEL_INT_DUMMY.key, levelValue)

        // Stops before any dialog work if the fragment is not added, since the
        // dialogs need its context and router.
        if (!fragment.isAdded) {
            return false
        }

        // The 2..4 dialog is offered only on the screen named "timeline".
        val timelineFragment = fragment.getScreenName() == "timeline"
        // A shown milestone dialog wins and skips the review path for this call.
        if (showOnboardingForCount(fragment, totalTasks, timelineFragment)) {
            return true
        }

        if (ReviewPrompter.isTimingV2Enabled) {
            return false
        }

        // The review ranges touch the milestone ranges at their edges, e.g. a count of 10 reaches
        // here only when the 10-task dialog returned false because its key was present; the
        // app-version test makes the review path reachable at any count.
        if (totalTasks in 5..10 || totalTasks in 15..20 || totalTasks in 25..30 || totalTasks in 60..75 || totalTasks in 120..150 || totalTasks in 275..300 || lastLaunchVersion >= 14) {
            maybeRequestInAppReview(fragment)
        }

        return false
    }

    /**
     * True only while onboarding is not completed and the last sync time is under 60 seconds old,
     * e.g. synced 30 seconds ago gives 30 < 60. A null sync time is replaced by now, so the
     * difference is 0 and the result is true.
     */
    fun wasShownRecently(): Boolean {
        val now = ZonedDateTime.now().toEpochSecond()
        val isRecent =
            !isOnboardingCompleted() && (now - (journeyLogger.getLastSyncTime() ?: now) < 60)

        return isRecent
    }

    /**
     * Maps the count to at most one dialog; counts outside the listed ranges, such as 5..9, return
     * false at once. A branch whose show method returns false also ends in false.
     */
    private suspend fun showOnboardingForCount(
        fragment: BaseRouteFragment,
        totalTasks: Int,
        timelineFragment: Boolean
    ): Boolean {
        when (totalTasks) {
            1 -> {
                if (showFirstCompletedTaskOnboarding(fragment)) {
                    return true
                }
            }
            in 2..4 -> {
                if (timelineFragment && showTaskNotHiddenOnboarding(fragment)) {
                    return true
                }
            }

            in 10..15 -> {
                if (show10TasksOnboarding(fragment)) {
                    return true
                }
            }

            in 20..25 -> {
                if (show20TasksOnboarding(fragment)) {
                    return true
                }
            }

            in 50..60 -> {
                if (show50TasksOnboarding(fragment)) {
                    return true
                }
            }

            in 100..120 -> {
                if (show100TasksOnboarding(fragment)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Falls back to "version_4" when the flag yields null after nullIfEmpty or the literal text
     * "null"; otherwise the flag string is returned unchanged.
     */
    fun getOnboardingVersion(): String {
        val removeConfig =
            ExperimentManager.valueOf(FeatureFlag.ONBOARDING_VERSION).nullIfEmpty()
        return if (removeConfig == null || removeConfig == "null") "version_4" else removeConfig
    }

    /**
     * Delegates to isFirstLaunch on the preferences; wasShownRecently relies on this value.
     */
    fun isOnboardingCompleted() = journeyLogger.isFirstRun()

    /**
     * Passes the current remote version string as the key to clearFlag.
     */
    fun saveCurrentVersion() {
        journeyLogger.clearKey(getOnboardingVersion())
    }

    /**
     * Clears the same version key as saveCurrentVersion, then records the given interactive
     * version as a property and logs the first-timeline event with the remote version.
     */
    fun setInteractiveOnboarding(interactiveOnboardingVersion: String) {
        val version = getOnboardingVersion()
        journeyLogger.clearKey(version)
        Analytics.setProperty(AnalyticsEvent2.INTERACTIVE_ONBOARDING_VERSION.key, interactiveOnboardingVersion)
        Analytics.log(AnalyticsEvents.firstTimeline(version))
    }

    fun trackOnboardingVersion() {
        val version = getOnboardingVersion()
        Analytics.setProperty(AnalyticsEvent2.ONBOARDING_VERSION.key, version)
        Analytics.log(AnalyticsEvents.onboardingStarted(version))
    }

    /**
     * Offered only to users whose settings report isPremium. The positive button opens the
     * purchase route; the other opens the message screen for the completed-tasks option.
     */
    private suspend fun showTaskNotHiddenOnboarding(fragment: BaseRouteFragment): Boolean {
        if (!PurchaseManager.getInstance().hasAnyEntitlement()) {
            return false
        }

        val version = "completed_task_not_hidden_onboarding"
        // If the key is already present the dialog is skipped; otherwise it is shown and the same
        // key is then passed to removeValue.
        if (journeyLogger.isSetFor(version)) {
            return false
        }

        OnboardingDialogs.show(fragment.requireContext(), OnboardingDialogConfig(
            title = AppStrings.completedTaskNotHiddenTitle.res(),
            desc = AppStrings.completedTaskNotHiddenDesc.res(),
            icon = DrawableResources.taskCompletedIcon,
            cta1 = AppStrings.onboardingPrimaryCta.res(),
            cta2 = AppStrings.completedTaskNotHiddenSecondaryCta.res()
        )) {
            if (it) {
                fragment.routerPath()?.navigate(PurchaseRoutes.createTaskEntry())
            } else {
                fragment.routerPath()?.navigate(MessageRoute(ResourceIds.completedTasksOption))
            }
        }

        journeyLogger.setStartPage(version)
        // Returns true right after asking for the dialog; navigation happens later in the
        // callback.
        return true
    }

    private suspend fun showFirstCompletedTaskOnboarding(fragment: BaseRouteFragment): Boolean {
        val version = "first_completed_task_onboarding"
        if (journeyLogger.isSetFor(version)) {
            return false
        }

        // Re-reads the count rather than using the caller's value, so the dialog is shown only if
        // the fresh count is exactly one.
        val totalTasks = repository.countCompletedTasks()

        if (totalTasks == 1) {
            OnboardingDialogs.show(fragment.requireContext(), OnboardingDialogConfig(
                title = AppStrings.firstCompletedTaskTitle.res(),
                desc = AppStrings.firstCompletedTaskDesc.res(),
                icon = DrawableResources.taskCompletedIcon,
                cta1 = AppStrings.onboardingPrimaryCta.res(),
                cta2 = "".text()
            )) {
                if (it) {
                    // The positive button opens the purchase route preset to the next day at
                    // 10:00, e.g. called on a Monday it targets Tuesday 10:00.
                    fragment.routerPath()?.navigate(PurchaseRoutes.createTaskAt(
                        LocalDate.now().plusDays(1),
                        LocalTime.of(10, 0)
                    ))
                }
            }

            journeyLogger.setStartPage(version)
            return true
        }

        return false
    }

    /**
     * Follows the same pattern as the other milestone dialogs: its own key, a title formatted with
     * 10, and the purchase route on a positive answer.
     */
    private fun show10TasksOnboarding(fragment: BaseRouteFragment): Boolean {
        val version = "completed_10_tasks_onboarding"
        if (journeyLogger.isSetFor(version)) {
            return false
        }

        OnboardingDialogs.show(fragment.requireContext(), OnboardingDialogConfig(
            title = fragment.getString(AppStrings.tasksCompletedTitle, 10).text(),
            desc = AppStrings.tasksCompleted10Desc.res(),
            icon = DrawableResources.tasks10Icon,
            cta1 = AppStrings.onboardingPrimaryCta.res(),
            cta2 = "".text(),
        )) {
            if (it) {
                fragment.routerPath()?.navigate(PurchaseRoutes.createTaskEntry())
            }
        }

        journeyLogger.setStartPage(version)
        return true
    }

    private fun show20TasksOnboarding(fragment: BaseRouteFragment): Boolean {
        val version = "completed_20_tasks_onboarding"
        if (journeyLogger.isSetFor(version)) {
            return false
        }

        // Shares the title resource with the other milestones, formatted here with 20.
        OnboardingDialogs.show(fragment.requireContext(), OnboardingDialogConfig(
            title = fragment.getString(AppStrings.tasksCompletedTitle, 20).text(),
            desc = AppStrings.tasksCompleted20Desc.res(),
            icon = DrawableResources.tasks20Icon,
            cta1 = "".text(),
            cta2 = "".text(),
        )) {
            if (it) {
                fragment.routerPath()?.navigate(PurchaseRoutes.createTaskEntry())
            }
        }

        journeyLogger.setStartPage(version)
        return true
    }

    private fun show50TasksOnboarding(fragment: BaseRouteFragment): Boolean {
        val version = "completed_50_tasks_onboarding"
        if (journeyLogger.isSetFor(version)) {
            return false
        }

        OnboardingDialogs.show(fragment.requireContext(), OnboardingDialogConfig(
            title = fragment.getString(AppStrings.tasksCompletedTitle, 50).text(),
            desc = AppStrings.tasksCompleted50Desc.res(),
            icon = DrawableResources.tasks50Icon,
            cta1 = "".text(),
            cta2 = "".text(),
        )) {
            if (it) {
                fragment.routerPath()?.navigate(PurchaseRoutes.createTaskEntry())
            }
        }

        journeyLogger.setStartPage(version)
        return true
    }

    private fun show100TasksOnboarding(fragment: BaseRouteFragment): Boolean {
        val version = "completed_100_tasks_onboarding"
        if (journeyLogger.isSetFor(version)) {
            return false
        }

        // Both the title and the description are formatted with 100.
        OnboardingDialogs.show(fragment.requireContext(), OnboardingDialogConfig(
            title = fragment.getString(AppStrings.tasksCompletedTitle, 100).text(),
            desc = fragment.getString(AppStrings.tasksCompleted100Desc, 100).text(),
            icon = DrawableResources.tasks100Icon,
            cta1 = "".text(),
            cta2 = "".text(),
        )) {
            if (it) {
                fragment.routerPath()?.navigate(PurchaseRoutes.createTaskEntry())
            }
        }

        journeyLogger.setStartPage(version)
        return true
    }

    /**
     * Shows the review dialog only after three gates: the app version must reach the
     * IN_APP_REVIEW_MIN_DAYS flag, then two counters in preferences must pass.
     */
    private fun maybeRequestInAppReview(fragment: BaseRouteFragment) {
        val version = journeyLogger.getVersionCode()
        if (version < ExperimentManager.valueOf(FeatureFlag.IN_APP_REVIEW_MIN_DAYS).toInt()) {
            return
        }

        val flowStartedCount = journeyLogger.getNullableInt("in_app_review_flow_started")
        // Skips when a stored started-count exists and is below 7, e.g. 3, or when getInt for that
        // key exceeds 5.
        if ((flowStartedCount != null && flowStartedCount < 7) || journeyLogger.getIntValue("in_app_review_flow_started") > 5) {
            return
        }

        val positiveCtaInteractionCount = journeyLogger.getNullableInt("in_app_review_positive_cta")
        // Same shape for positive-button taps: a stored value under 30 or a getInt above 3 ends
        // the request.
        if ((positiveCtaInteractionCount != null && positiveCtaInteractionCount < 30) || journeyLogger.getIntValue("in_app_review_positive_cta") > 3) {
            return
        }

        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        ReviewDialog().show(fragment.requireActivity() as BaseActivity)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so one instance is built on the first getInstance
         * call and shared afterwards.
         */
        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance: OnboardingManager by lazy { OnboardingManager(UserJourneyTracker.getInstance()) }

        fun getInstance() = instance
    }
}
