/*
 * Decides which once-only dialog to show after tasks are completed, asks for an in-app review, and
 * supplies placeholder calendar events and tasks for new users. runOnboardingCheck counts
 * completed tasks through a lazily resolved repository and publishes a level user property. If the
 * fragment can still show UI, it passes the count to maybeShowTaskMilestoneOnboarding, which picks
 * the first matching maybeShow* dialog. Each dialog method checks a key in journeyLogger, shows
 * the dialog with a companion helper as its navigation callback, and then writes the same key so
 * the dialog appears only once. Experiment flags from ExperimentManager set the thresholds
 * throughout.
 */
package com.obnelor.reflog.features.user.onboarding

import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationRoute as WeekBucketer
import app.calendar.GhostCalendarEventInstance
import app.tasks.GhostNote
import notes.NoteType as ItemType
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import analytics.Analytics
import analytics.AnalyticsEvents
import app.analytics.WebUserTracker
import app.journey.UserJourneyTracker
import session.SessionManager
import due.DueTimestamp
import tracking.AnalyticsProperty
import priority.Priority
import experiments.ExperimentManager
import app.experiments.ExperimentFlag as FeatureFlag
import experiments.FeatureFlag2
import com.obnelor.reflog.features.user.review.ReviewDialog as InAppReviewHelper
import settings.data.SettingsStore
import app.ui.TextResources as TextUtils2
import dialogs.OnboardingDialogConfig as DialogConfig
import dialogs.OnboardingDialogs as DialogPresenter
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * journeyLogger is the only persistent state here. Every once-only check reads a key with isSetFor
 * and the matching dialog path writes it with setStartPage, so each pair of key strings must stay
 * identical.
 */
class OnboardingTasks(
    private val journeyLogger: SettingsStore
) {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
         * build a single instance.
         */
        private val instanceHolder: Lazy<OnboardingTasks> =
            lazy { createInstance() }

        private fun createInstance(): OnboardingTasks {
            return OnboardingTasks(UserJourneyTracker.getInstance())
        }

        fun getInstance(): OnboardingTasks = instanceHolder.value

        /**
         * On accept, it pushes a new task dated tomorrow at 10:00 local time; declining does
         * nothing. The safe call on routerPath skips navigation when the fragment has no router.
         */
        private fun scheduleTomorrowReminder(fragment: BaseRouteFragment, accept: Boolean) {
            if (accept) {
                fragment.routerPath()?.pushPathToRouter(NoteFactory.createTaskAt(LocalDate.now().plusDays(1), LocalTime.of(10, 0)))
            }
        }

        /**
         * This helper and the three below have identical bodies: accept opens a new task entry,
         * and decline leaves the user where they are.
         */
        private fun goToNoteAfterTenTasks(fragment: BaseRouteFragment, accept: Boolean) {
            if (accept) {
                fragment.routerPath()?.pushPathToRouter(NoteFactory.createTaskEntry())
            }
        }

        private fun goToNoteAfterHundredTasks(fragment: BaseRouteFragment, accept: Boolean) {
            if (accept) {
                fragment.routerPath()?.pushPathToRouter(NoteFactory.createTaskEntry())
            }
        }

        private fun goToNoteAfterTwentyTasks(fragment: BaseRouteFragment, accept: Boolean) {
            if (accept) {
                fragment.routerPath()?.pushPathToRouter(NoteFactory.createTaskEntry())
            }
        }

        private fun goToNoteAfterFiftyTasks(fragment: BaseRouteFragment, accept: Boolean) {
            if (accept) {
                fragment.routerPath()?.pushPathToRouter(NoteFactory.createTaskEntry())
            }
        }

        /**
         * This is the only callback that acts on decline: it routes to the timeline configuration
         * view.
         */
        private fun goToNoteOrTimeline(fragment: BaseRouteFragment, accept: Boolean) {
            if (accept) {
                fragment.routerPath()?.pushPathToRouter(NoteFactory.createTaskEntry())
            } else {
                fragment.routerPath()?.pushPathToRouter(WeekBucketer(ViewIds.timelineConfigView))
            }
        }
    }

    private val versionsV1 = setOf("v1")
    private val supportedVersions = versionsV1 + "v2"

    /**
     * Returns false without any UI once the key is set. Otherwise the key is written right after
     * show returns and is independent of the callback, so the dialog counts as seen whichever
     * answer the user gives.
     */
    private fun maybeShowHundredTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (journeyLogger.isSetFor("completed_100_tasks_onboarding")) {
            return false
        }

        // Both texts are formatted with 100 as the count argument.
        val config = DialogConfig(
            TextUtils2.fromText(fragment.getString(ResourceIds.completedTasksTemplate, 100)),
            TextUtils2.fromText(fragment.getString(ResourceIds.hundredTasksDescription, 100)),
            icon = DrawableIds.drawableIdUpperU1,
            cta1 = TextUtils2.fromText(""),
            cta2 = TextUtils2.fromText("")
        )

        DialogPresenter.show(fragment.requireContext(), config) {
            goToNoteAfterHundredTasks(fragment, it)
        }

        journeyLogger.setStartPage("completed_100_tasks_onboarding")
        return true
    }

    /**
     * Follows the same check, show and mark order as the hundred-task dialog, with a dismiss label
     * as the first action.
     */
    private fun maybeShowTenTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (journeyLogger.isSetFor("completed_10_tasks_onboarding")) {
            return false
        }

        val config = DialogConfig(
            TextUtils2.fromText(fragment.getString(ResourceIds.completedTasksTemplate, 10)),
            TextUtils2.fromResource(ResourceIds.tenTasksTitle),
            icon = DrawableIds.drawableIdUpperV1,
            cta1 = TextUtils2.fromResource(ResourceIds.dismissLabel),
            cta2 = TextUtils2.fromText("")
        )

        DialogPresenter.show(fragment.requireContext(), config) {
            goToNoteAfterTenTasks(fragment, it)
        }

        journeyLogger.setStartPage("completed_10_tasks_onboarding")
        return true
    }

    /**
     * Same pattern, for the 20-task milestone.
     */
    private fun maybeShowTwentyTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (journeyLogger.isSetFor("completed_20_tasks_onboarding")) {
            return false
        }

        val config = DialogConfig(
            TextUtils2.fromText(fragment.getString(ResourceIds.completedTasksTemplate, 20)),
            TextUtils2.fromResource(ResourceIds.twentyTasksTitle),
            icon = DrawableIds.drawableIdUpperX1,
            cta1 = TextUtils2.fromText(""),
            cta2 = TextUtils2.fromText("")
        )

        DialogPresenter.show(fragment.requireContext(), config) {
            goToNoteAfterTwentyTasks(fragment, it)
        }

        journeyLogger.setStartPage("completed_20_tasks_onboarding")
        return true
    }

    /**
     * Same pattern, for the 50-task milestone.
     */
    private fun maybeShowFiftyTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (journeyLogger.isSetFor("completed_50_tasks_onboarding")) {
            return false
        }

        val config = DialogConfig(
            TextUtils2.fromText(fragment.getString(ResourceIds.completedTasksTemplate, 50)),
            TextUtils2.fromResource(ResourceIds.fiftyTasksTitle),
            icon = DrawableIds.drawableIdUpperZ1,
            cta1 = TextUtils2.fromText(""),
            cta2 = TextUtils2.fromText("")
        )

        DialogPresenter.show(fragment.requireContext(), config) {
            goToNoteAfterFiftyTasks(fragment, it)
        }

        journeyLogger.setStartPage("completed_50_tasks_onboarding")
        return true
    }

    private fun maybeRequestInAppReview(fragment: BaseRouteFragment) {
        // Stops while the stored getVersionCode value is below the IN_APP_REVIEW_MIN_DAYS flag;
        // for example, with a flag of 7 and a stored value of 3, no review is requested.
        if (journeyLogger.getVersionCode() < ExperimentManager.instance.getFeatureLongValue(FeatureFlag2.IN_APP_REVIEW_MIN_DAYS)) {
            return
        }

        // don't show more than 5 times in app review flow
        val inAppReviewFlowStarted = journeyLogger.getNullableInt("in_app_review_flow_started")
        if (inAppReviewFlowStarted != null && inAppReviewFlowStarted < 7) {
            return
        }

        if (journeyLogger.getIntValue("in_app_review_flow_started") > 5) {
            return
        }

        // don't show after more than 3 positive CTAs
        val inAppReviewPositiveCta = journeyLogger.getNullableInt("in_app_review_positive_cta")
        if (inAppReviewPositiveCta != null && inAppReviewPositiveCta < 30) {
            return
        }

        if (journeyLogger.getIntValue("in_app_review_positive_cta") > 3) {
            return
        }

        // A fresh review helper is built on each call and shown over the fragment's host activity.
        val request = InAppReviewHelper()
        request.show(fragment.requireActivity() as BaseActivity)

    }

    /**
     * True when the HIDE_TASK_COMPLETED_MESSAGES experiment is off; every milestone branch below
     * requires this.
     */
    private fun isHideCompletedMessagesEnabled(): Boolean {
        return ExperimentManager.instance.isExperimentOff(FeatureFlag.HIDE_TASK_COMPLETED_MESSAGES)
    }

    /**
     * The first two branches return their dialog's result directly, even when it is false, while
     * the later ranges fall through on false. The ranges are windows rather than exact counts, so
     * a user whose count jumps from 9 to 13 between checks still gets the ten-task dialog.
     * Example: at 12 tasks with the ten-task key already set, no other window matches and the
     * result is false.
     */
    private suspend fun maybeShowTaskMilestoneOnboarding(completed: Int, fragment: BaseRouteFragment, isTimeline: Boolean): Boolean {
        if (completed == 1 && isHideCompletedMessagesEnabled()) {
            return maybeShowFirstCompletedTaskOnboarding(fragment)
        }

        if (isTimeline && completed in 2..4 && isHideCompletedMessagesEnabled()) {
            return maybeShowTaskNotHiddenOnboarding(fragment)
        }

        if (completed in 10..15 && isHideCompletedMessagesEnabled()) {
            if (maybeShowTenTasksOnboarding(fragment)) {
                return true
            }
        }

        if (completed in 20..25 && isHideCompletedMessagesEnabled()) {
            if (maybeShowTwentyTasksOnboarding(fragment)) {
                return true
            }
        }

        if (completed in 50..60 && isHideCompletedMessagesEnabled()) {
            if (maybeShowFiftyTasksOnboarding(fragment)) {
                return true
            }
        }

        if (completed in 100..120 && isHideCompletedMessagesEnabled()) {
            if (maybeShowHundredTasksOnboarding(fragment)) {
                return true
            }
        }

        return false
    }

    /**
     * Returns true only when a milestone dialog was shown; a review request never makes it return
     * true.
     */
    suspend fun runOnboardingCheck(fragment: BaseRouteFragment): Boolean {

        val completedTasks = getRepository().countCompletedTasks()

        val version = journeyLogger.getVersionCode()

        // Buckets the count into levels 1 to 8; for example, 42 tasks gives level 3 and 1000 or
        // more gives level 8.
        val level = when {
            completedTasks < 10 -> 1
            completedTasks < 20 -> 2
            completedTasks < 50 -> 3
            completedTasks < 100 -> 4
            completedTasks < 250 -> 5
            completedTasks < 500 -> 6
            completedTasks < 1000 -> 7
            else -> 8
        }

        // These properties are set before the fragment check, so they update even when no dialog
        // can be shown.
        WebUserTracker.setUserProperty(AnalyticsProperty.COMPLETED_TASKS_LEVEL.key, "level_$level")
        WebUserTracker.setUserPropertyInt(AnalyticsProperty.LEVEL_INT.key, level)
        WebUserTracker.setUserPropertyInt(AnalyticsProperty.LEVEL_INT_DUMMY.key, level)

        // Dialogs and navigation need a fragment that is attached and whose state is not yet
        // saved; otherwise it returns without showing anything.
        if (!fragment.isAdded || fragment.isStateSaved) {
            return false
        }

        val currentPage = fragment.getScreenName()
        // The screen name only gates the 2–4 task branch of the milestone check.
        val isTimeline = currentPage == "timeline"

        val showing = maybeShowTaskMilestoneOnboarding(completedTasks, fragment, isTimeline)

        if (showing) {
            return true
        }

        // These windows mostly sit between the milestone windows. Shared edges such as 10 and 20
        // reach here only when no milestone dialog was shown. A version of 14 or more makes every
        // call eligible whatever the count; for example, 7 tasks at version 3 qualifies through
        // the first window.
        if (completedTasks in 5..10 ||
            completedTasks in 15..20 ||
            completedTasks in 25..30 ||
            completedTasks in 60..75 ||
            completedTasks in 120..150 ||
            completedTasks in 275..300 ||
            version >= 14) {

            maybeRequestInAppReview(fragment)
        }

        return false
    }

    private fun getRepository(): NoteDao2 {
        return repositoryLazy.value
    }

    /**
     * The repository is resolved on the first getRepository call, not at construction.
     */
    private val repositoryLazy: Lazy<NoteDao2> = lazy { createRepository() }

    private fun createRepository(): NoteDao2 {
        return NoteRepositoryImpl.getInstance()
    }

    /**
     * If completed tasks are hidden on the timeline, it returns false without marking the key. The
     * dialog can then still appear later if the setting changes while the count is in 2–4.
     */
    private suspend fun maybeShowTaskNotHiddenOnboarding(fragment: BaseRouteFragment): Boolean {
        if (!SettingsPreferences.getInstance().getTimelineConfig().showCompletedTasks) {
            return false
        }

        if (journeyLogger.isSetFor("completed_task_not_hidden_onboarding")) {
            return false
        }

        // Accepting opens a new task, and declining opens the timeline configuration.
        val config = DialogConfig(
            TextUtils2.fromResource(ResourceIds.taskNotHiddenTitle),
            TextUtils2.fromResource(ResourceIds.taskNotHiddenMessage),
            icon = DrawableIds.drawableIdUpperL1,
            cta1 = TextUtils2.fromResource(ResourceIds.dismissLabel),
            cta2 = TextUtils2.fromResource(ResourceIds.taskNotHiddenPositive)
        )

        DialogPresenter.show(fragment.requireContext(), config) {
            goToNoteOrTimeline(fragment, it)
        }

        journeyLogger.setStartPage("completed_task_not_hidden_onboarding")
        return true
    }

    /**
     * Re-reads the count rather than trusting the caller's 1. If the two reads differ, it returns
     * false and leaves the key unset.
     */
    private suspend fun maybeShowFirstCompletedTaskOnboarding(fragment: BaseRouteFragment): Boolean {
        if (journeyLogger.isSetFor("first_completed_task_onboarding")) {
            return false
        }

        if (getRepository().countCompletedTasks() == 1) {
            val config = DialogConfig(
                TextUtils2.fromResource(ResourceIds.firstCompletedTitle),
                TextUtils2.fromResource(ResourceIds.firstCompletedMessage),
                icon = DrawableIds.drawableIdUpperL1,
                cta1 = TextUtils2.fromResource(ResourceIds.dismissLabel),
                cta2 = TextUtils2.fromText("")
            )

            DialogPresenter.show(fragment.requireContext(), config) {
                scheduleTomorrowReminder(fragment, it)
            }

            journeyLogger.setStartPage("first_completed_task_onboarding")
            return true
        }

        return false
    }

    // true if less than a minute has passed since the last recorded time
    fun isRecentlyShown(): Boolean {
        // Pending first-run onboarding forces false before any time is compared.
        val now = ZonedDateTime.now().toEpochSecond()

        if (hasPendingOnboarding()) {
            return false
        }

        // A missing sync time defaults to now, giving 0 seconds passed and so true. A time 30 s
        // ago also gives true, while 100 s ago gives false.
        val lastSyncTime = journeyLogger.getLastSyncTime() ?: now

        val passed = now - lastSyncTime
        if (passed < 60) {
            return true
        }

        return false
    }

    fun getOnboardingVersion(): String {
        // A null result from nullIfEmpty, or the literal text "null", falls back to "version_4".
        val value = TextUtils2.nullIfEmpty(ExperimentManager.instance.getFeatureStringValue(FeatureFlag2.ONBOARDING_VERSION))
        if (value == null || value == "null") {
            return "version_4"
        }

        return value
    }

    suspend fun getGhostEvents(shouldTrack: Boolean): List<GhostCalendarEventInstance> {
        val minDaysForGhostEvents = ExperimentManager.instance.getFeatureLongValue(FeatureFlag2.ONBOARDING_GHOST_EVENTS_DAYS).toInt()

        // Returns nothing when shouldTrack is true, when the flag is 0 or less, when sync is
        // enabled, when the "ob_ev_1" key exists, or when the stored version code has reached the
        // flag. For example, with a flag of 3, a stored value of 1 yields the event and a value of
        // 3 yields an empty list.
        if (shouldTrack || minDaysForGhostEvents <= 0 || journeyLogger.isSyncEnabled() || journeyLogger.hasKey("ob_ev_1") || journeyLogger.getVersionCode() >= minDaysForGhostEvents) {
            return emptyList()
        }

        val context = ReflogApp.getInstance()
        val title = context.getString(ResourceIds.ghostEventTitle)
        val description = context.getString(ResourceIds.ghostEventDescription)

        // The slot is today from 10:00 to 11:00 in the device's default zone, recomputed on each
        // call so the date follows the current day.
        val startTime = ZonedDateTime.of(LocalDate.now(), LocalTime.of(10, 0, 0), ZoneId.systemDefault())
        val endTime = ZonedDateTime.of(LocalDate.now(), LocalTime.of(11, 0, 0), ZoneId.systemDefault())

        return listOf(GhostCalendarEventInstance(-862957028, "ob_ev_1", title, description, startTime, endTime))
    }

    suspend fun getGhostTasks(): List<GhostNote> {
        // Users who are not logged in get no placeholder tasks.
        if (!SessionManager.getInstance().isLoggedIn()) {
            return emptyList()
        }

        val minDaysForGhostTasks = ExperimentManager.instance.getFeatureLongValue(FeatureFlag2.ONBOARDING_GHOST_TASKS_DAYS).toInt()

        // Uses the same threshold rule as the ghost events, but with its own flag and with
        // isEnabled in place of the sync and key checks.
        if (minDaysForGhostTasks <= 0 || journeyLogger.isEnabled() || journeyLogger.getVersionCode() >= minDaysForGhostTasks) {
            return emptyList()
        }

        val context = ReflogApp.getInstance()
        val title = context.getString(ResourceIds.ghostTaskTitle)
        val description = context.getString(ResourceIds.ghostTaskDescription)

        val first = GhostNote(
            id = "ghost_note_1",
            title = title,
            description = description,
            timestamp = DueTimestamp.of(LocalDate.now(), LocalTime.of(7, 30, 0))!!,
            type = ItemType.TASK,
            priority = Priority.UNPRIORITZED
        )

        val second = GhostNote(
            id = "ghost_note_2",
            title = context.getString(ResourceIds.ghostTaskDescription2),
            description = "",
            timestamp = DueTimestamp.of(LocalDate.now(), null)!!,
            type = ItemType.TASK,
            priority = Priority.UNPRIORITZED
        )

        return listOf(first, second)
    }

    fun hasPendingOnboarding(): Boolean {
        return journeyLogger.isFirstRun()
    }

    fun markGroupSeen(groupId: String) {
        // Deletes the key named by groupId from the store.
        journeyLogger.removeKey(groupId)
    }

    /**
     * The key cleared and the tracked event both use the flag-derived version, not the argument;
     * the argument goes only into the user property.
     */
    fun setInteractiveOnboardingVersion(interactiveOnboardingVersion: String) {
        val version = getOnboardingVersion()
        journeyLogger.clearKey(version)
        WebUserTracker.setUserProperty(AnalyticsProperty.INTERACTIVE_ONBOARDING_VERSION.key, interactiveOnboardingVersion)
        Analytics.track(AnalyticsEvents.firstTimeline(version))
    }

    /**
     * Records the flag-derived version both as a user property and in the onboarding-started
     * event.
     */
    fun trackOnboardingVersion() {
        val version = getOnboardingVersion()
        WebUserTracker.setUserProperty(AnalyticsProperty.ONBOARDING_VERSION.key, version)
        Analytics.track(AnalyticsEvents.onboardingStarted(version))
    }
}
