/*
 * Chooses which onboarding and milestone sheets to show as the user's note count grows, and
 * supplies placeholder ghost calendar events and tasks to new users. Progress lives in the
 * UserJourneyTracker: each sheet checks a named event before showing and records that event right
 * after, so a recorded event suppresses it from then on. Ghost items depend on experiment values,
 * the number of days since the app was opened, and what the user has already created.
 * checkLevelOnboarding is the main entry point: it counts notes, reports a level to analytics,
 * tries one milestone sheet and, if none appears, may try the in-app review prompt.
 */
package com.obnelor.reflog.features.user.onboarding

import due.DueTimestamp
import app.experiments.ExperimentFlag
import app.experiments.ExperimentManager
import app.experiments.Feature
import app.journey.UserJourneyTracker
import app.logging.AnalyticsEvent
import app.sheet2.OnboardingInfoContent
import app.sheet2.OnboardingInfoSheet
import app.tasks.GhostNote
import notes.NoteType as ItemType
import app.ui.TextResources
import analytics.AnalyticsEvents
import analytics.UserPropertyReporter
import analytics.logEvent
import app.calendar.GhostCalendarEventInstance
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.isAlive
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.NoteRepository
import com.obnelor.reflog.features.note.NoteItemFactory
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationWidgetRoute
import priority.Priority
import inappreview.InAppReviewPrompt

import session.SessionStore
import xk.LocalDate
import xk.LocalTime
import xk.ZoneId
import xk.ZonedDateTime

/**
 * All persistent onboarding state is read from and written to journeyLogger; this class keeps no
 * state of its own beyond lazily resolved collaborators.
 */
class OnboardingState(private val journeyLogger: UserJourneyTracker) {

    private val v1Versions = setOf("v1")
    private val v2Versions = v1Versions + "v2"

    /**
     * Resolved on first access. The milestone logic treats its getAllNotes result as a count of
     * notes.
     */
    private val noteDao by lazy { NoteRepository.getInstance() }

    /**
     * Returns true only when the sheet is shown on this call. The event is recorded as soon as
     * show is called, not when the user answers, so dismissing the sheet still counts as seen. A
     * positive answer opens a new task entry.
     */
    private fun showTenTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (!journeyLogger.hasEvent("completed_10_tasks_onboarding")) {
            val content = OnboardingInfoContent(
                    TextResources.fromText(fragment.getString(StringIds.completedTasksTitle, 10)),
                    TextResources.fromResId(StringIds.completedTenTasksMessage),
                    IconRes.tenTasksIcon,
                    TextResources.fromResId(StringIds.createTaskAction),
                    TextResources.fromText("")
            )

            OnboardingInfoSheet.show(fragment.requireContext(), content) { isPositive ->
                if (isPositive) {
                    fragment.router?.route(NoteItemFactory.createTaskEntry())
                }
            }
            journeyLogger.onEventTracked("completed_10_tasks_onboarding")
            return true
        }

        return false
    }


    /**
     * Follows the same show-once pattern as the ten-task sheet. Here the message is also formatted
     * with 100, and the action label is empty text.
     */
    private fun showHundredTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (!journeyLogger.hasEvent("completed_100_tasks_onboarding")) {
            val content = OnboardingInfoContent(
                    TextResources.fromText(fragment.getString(StringIds.completedTasksTitle, 100)),
                    TextResources.fromText(fragment.getString(StringIds.completedHundredTasksMessage, 100)),
                    IconRes.hundredTasksIcon,
                    TextResources.fromText(""),
                    TextResources.fromText("")
            )

            OnboardingInfoSheet.show(fragment.requireContext(), content) { isPositive ->
                if (isPositive) {
                    fragment.router?.route(NoteItemFactory.createTaskEntry())
                }
            }
            journeyLogger.onEventTracked("completed_100_tasks_onboarding")
            return true
        }

        return false
    }

    /**
     * Follows the same show-once pattern, with an empty action label and no secondary label.
     */
    private fun showTwentyTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (!journeyLogger.hasEvent("completed_20_tasks_onboarding")) {
            val content = OnboardingInfoContent(
                    TextResources.fromText(fragment.getString(StringIds.completedTasksTitle, 20)),
                    TextResources.fromResId(StringIds.completedTwentyTasksMessage),
                    IconRes.twentyTasksIcon,
                    TextResources.fromText(""),
                    TextResources.fromText("")
            )

            OnboardingInfoSheet.show(fragment.requireContext(), content) { isPositive ->
                if (isPositive) {
                    fragment.router?.route(NoteItemFactory.createTaskEntry())
                }
            }
            journeyLogger.onEventTracked("completed_20_tasks_onboarding")
            return true
        }

        return false
    }

    /**
     * Follows the same show-once pattern for the fifty-note milestone.
     */
    private fun showFiftyTasksOnboarding(fragment: BaseRouteFragment): Boolean {
        if (!journeyLogger.hasEvent("completed_50_tasks_onboarding")) {
            val content = OnboardingInfoContent(
                    TextResources.fromText(fragment.getString(StringIds.completedTasksTitle, 50)),
                    TextResources.fromResId(StringIds.completedFiftyTasksMessage),
                    IconRes.fiftyTasksIcon,
                    TextResources.fromText(""),
                    TextResources.fromText("")
            )

            OnboardingInfoSheet.show(fragment.requireContext(), content) { isPositive ->
                if (isPositive) {
                    fragment.router?.route(NoteItemFactory.createTaskEntry())
                }
            }
            journeyLogger.onEventTracked("completed_50_tasks_onboarding")
            return true
        }

        return false
    }

    /**
     * Checks a chain of early returns, and the prompt launches only when every gate passes. The
     * first gate requires the app's age in days to reach the experiment's minimum.
     */
    private fun launchInAppReview(fragment: BaseRouteFragment) {

        if (journeyLogger.daysSinceOpened() < ExperimentManager.getInstance().getFeatureLongValue(Feature.IN_APP_REVIEW_MIN_DAYS)) {
            return
        }

        // The OrNull variant lets a recorded count be told apart from an event that was never
        // tracked.
        val reviewStart = journeyLogger.getEventCountOrNull("in_app_review_flow_started")
        if (reviewStart != null && reviewStart < 7) return

        if (journeyLogger.getEventCount("in_app_review_flow_started") > 5) {
            return
        }

        val positiveCta = journeyLogger.getEventCountOrNull("in_app_review_positive_cta")

        if (positiveCta != null && positiveCta < 30) {
            return
        }

        if (journeyLogger.getEventCount("in_app_review_positive_cta") > 3) return

        InAppReviewPrompt().launch(fragment.requireActivity() as BaseActivity)
    }

    /**
     * Returns true only while onboarding is incomplete and the last tracked event lies under 60
     * seconds before now, measured in epoch seconds. When no event time exists, the code falls
     * back to now, so the difference is 0 and the result is true. For example, an event 30 seconds
     * ago gives 30 < 60, which is true.
     */
    fun wasOpenedRecently(): Boolean {
        val now = ZonedDateTime.now().toEpochSecond()
        if (!isOnboardingCompleted()) {
            val lastEventTime = journeyLogger.getLastEventTime() ?: now
            if (now - lastEventTime < 60) {
                return true
            }
        }

        return false
    }

    /**
     * Falls back to "version_4" when the experiment value comes back null or as the literal text
     * "null".
     */
    fun getOnboardingVersion(): String {
        val version = TextResources.nullIfEmpty(ExperimentManager.getInstance().getFeatureDisplayValue(Feature.ONBOARDING_VERSION))
        return if (version == null || version == "null") "version_4" else version
    }

    /**
     * Returns no event when forced, when the experiment value is 0 or negative, once the user has
     * a first tracked item, after the "ob_ev_1" group is hidden, or once the app's age reaches the
     * configured days. With days = 3, for example, app ages 0 to 2 show the event and age 3 hides
     * it.
     */
    suspend fun getGhostEvents(isForced: Boolean): List<GhostCalendarEventInstance> {
        val days = ExperimentManager.getInstance().getFeatureLongValue(Feature.ONBOARDING_GHOST_EVENTS_DAYS).toInt()
        if (isForced || days <= 0 || journeyLogger.hasFirstTrackedItem() || journeyLogger.isGhostGroupHidden("ob_ev_1") || journeyLogger.daysSinceOpened() >= days) {
            return emptyList()
        }

        // Creates one event today from 10:00 to 11:00 in the system zone. Its key matches the
        // group id that hideGhostGroup must receive to suppress it.
        val res = ReflogApp.getInstance()
        return listOf(
                GhostCalendarEventInstance(
                        id = -862957028,
                        key = "ob_ev_1",
                        title = res.getString(StringIds.ghostEventTitle),
                        target = res.getString(StringIds.ghostEventDescription),
                        start = ZonedDateTime.of(LocalDate.now(), LocalTime.of(10, 0, 0), ZoneId.systemDefault()),
                        end = ZonedDateTime.of(LocalDate.now(), LocalTime.of(11, 0, 0), ZoneId.systemDefault())
                )
        )
    }

    /**
     * Logged-in users never get ghost tasks. Otherwise the same days rule as the ghost events
     * applies, and the tasks stop once the user has created a note or task.
     */
    suspend fun getGhostTasks(): List<GhostNote> {
        if (SessionStore.getInstance().isLoggedIn()) return emptyList()

        val days = ExperimentManager.getInstance().getFeatureLongValue(Feature.ONBOARDING_GHOST_TASKS_DAYS).toInt()
        if (days <= 0 || journeyLogger.hasCreatedNoteOrTask() || journeyLogger.daysSinceOpened() >= days) {
            return emptyList()
        }

        val res = ReflogApp.getInstance()

        // Provides two tasks due today: the first at 7:30, the second with no time. The `!!`
        // asserts that DueTimestamp.of returns a value for both inputs.
        return listOf(
                GhostNote(
                        key = "ghost_note_1",
                        title = res.getString(StringIds.ghostTaskTitle),
                        target = res.getString(StringIds.ghostTaskDescription),
                        timestamp = DueTimestamp.of(LocalDate.now(), LocalTime.of(7, 30, 0))!!,
                        type = ItemType.TASK,
                        priority = Priority.UNPRIORITZED
                ),
                GhostNote(
                        key = "ghost_note_2",
                        title = res.getString(StringIds.secondGhostTaskTitle),
                        target = "",
                        timestamp = DueTimestamp.of(LocalDate.now(), null)!!,
                        type = ItemType.TASK,
                        priority = Priority.UNPRIORITZED
                )
        )
    }

    fun isOnboardingCompleted(): Boolean {
        return journeyLogger.hasCompletedOnboarding()
    }

    /**
     * Passing "ob_ev_1" here makes getGhostEvents return an empty list from then on.
     */
    fun hideGhostGroup(groupId: String) {
        journeyLogger.hideGhostGroup(groupId)
    }

    /**
     * Marks onboarding as completed in the tracker under the experiment-driven version. The
     * caller's interactive version is stored only as a separate user property.
     */
    fun onInteractiveOnboardingCompleted(interactiveOnboardingVersion: String) {
        val version = getOnboardingVersion()
        journeyLogger.onOnboardingCompleted(version)
        UserPropertyReporter.setStringProperty(AnalyticsEvent.INTERACTIVE_ONBOARDING_VERSION.getKey(), interactiveOnboardingVersion)

        logEvent(AnalyticsEvents.firstTimeline(version))
    }

    /**
     * Sets the same version user property that onInteractiveOnboardingCompleted later pairs with
     * its completion event.
     */
    fun onOnboardingStarted() {
        val version = getOnboardingVersion()
        UserPropertyReporter.setStringProperty(AnalyticsEvent.ONBOARDING_VERSION.getKey(), version)
        logEvent(AnalyticsEvents.onboardingStarted(version))
    }

    /**
     * Completion messages stay on while the HIDE_TASK_COMPLETED_MESSAGES experiment is inactive.
     */
    private fun areCompletedMessagesEnabled(): Boolean {
        return ExperimentManager.getInstance().isExperimentInactive(ExperimentFlag.HIDE_TASK_COMPLETED_MESSAGES)
    }

    /**
     * The first matching branch wins. Ranges rather than exact counts let a milestone still appear
     * when the count jumped past it; for example, a count of 12 shows the ten-note sheet if it was
     * not seen yet. Counts from 2 to 4 apply only on the timeline screen. Any other count, such as
     * 7 or 17, returns false. A sheet that was already seen also returns false, which lets the
     * caller move on to the review check.
     */
    private suspend fun showMilestoneOnboarding(
        fragment: BaseRouteFragment,
        count: Int,
        isTimeline: Boolean
    ): Boolean {
        when {
            count == 1 && areCompletedMessagesEnabled() -> return showFirstCompletedTask(fragment)
            isTimeline && count in 2..4 && areCompletedMessagesEnabled() -> return showCompletedTaskNotHidden(fragment)
            count in 10..15 && areCompletedMessagesEnabled() -> return showTenTasksOnboarding(fragment)
            count in 20..25 && areCompletedMessagesEnabled() -> return showTwentyTasksOnboarding(fragment)
            count in 50..60 && areCompletedMessagesEnabled() -> return showFiftyTasksOnboarding(fragment)
            count in 100..120 && areCompletedMessagesEnabled() -> return showHundredTasksOnboarding(fragment)
            else -> return false
        }
    }

    /**
     * Returns true only when a milestone sheet was shown. Every other path, including the one that
     * attempts a review, returns false.
     */
    suspend fun checkLevelOnboarding(fragment: BaseRouteFragment): Boolean {
        val count = noteDao.getAllNotes()
        val days = journeyLogger.daysSinceOpened()

        // Maps the count to a level, for example 37 to level 3 and 1000 or more to level 8.
        val level = when {
            count < 10 -> 1
            count < 20 -> 2
            count < 50 -> 3
            count < 100 -> 4
            count < 250 -> 5
            count < 500 -> 6
            count < 1000 -> 7
            else -> 8
        }

        // These properties are reported before the liveness check, so the level is recorded even
        // when the fragment can no longer show UI.
        UserPropertyReporter.setStringProperty(AnalyticsEvent.COMPLETED_TASKS_LEVEL.getKey(), "level_${level}")
        UserPropertyReporter.setIntProperty(AnalyticsEvent.LEVEL_INT.getKey(), level)
        UserPropertyReporter.setIntProperty(AnalyticsEvent.LEVEL_INT_DUMMY.getKey(), level)

        // No sheet or prompt is attempted for a fragment that is no longer alive.
        if (!fragment.isAlive()) return false

        val isTimeline = fragment.getScreenName() == "timeline"

        if (showMilestoneOnboarding(fragment, count, isTimeline)) {
            return true
        }

        // Counts and app age at which an in-app review may be requested
        if (count in 5..10 || count in 15..20 || count in 25..30 ||
            count in 60..75 || count in 120..150 || count in 275..300 || days >= 14) {
            // Some review ranges share edge counts with milestone ranges (10, 20, 25, 60 and 120).
            // At those counts, a review is tried only when the matching sheet was already seen.
            launchInAppReview(fragment)
        }

        return false
    }

    /**
     * Re-reads the note count even though the caller matched 1, and shows the sheet only if the
     * count is still exactly 1. A positive answer creates a task for tomorrow at 10:00.
     */
    private suspend fun showFirstCompletedTask(fragment: BaseRouteFragment): Boolean {
        if (journeyLogger.hasEvent("first_completed_task_onboarding")) {
            return false
        }

        val count = noteDao.getAllNotes()
        if (count == 1) {
            val content = OnboardingInfoContent(
                    TextResources.fromResId(StringIds.firstCompletedTaskTitle),
                    TextResources.fromResId(StringIds.firstCompletedTaskMessage),
                    IconRes.completedTaskIcon,
                    TextResources.fromResId(StringIds.createTaskAction),
                    TextResources.fromText("")
            )

            OnboardingInfoSheet.show(fragment.requireContext(), content) { isPositive ->
                if (isPositive) {
                    fragment.router?.route(NoteItemFactory.createTaskForTarget(LocalDate.now().plusDays(1), LocalTime.of(10, 0)))
                }
            }
            journeyLogger.onEventTracked("first_completed_task_onboarding")
            return true
        }

        return false
    }

    private suspend fun showCompletedTaskNotHidden(fragment: BaseRouteFragment): Boolean {
        // Skips this sheet entirely when the timeline configuration hides completed tasks, and no
        // event is recorded in that case.
        val config = SettingsPreferences.getInstance().timelineConfig()
        if (!config.showCompletedTasks()) {
            return false
        }

        if (!journeyLogger.hasEvent("completed_task_not_hidden_onboarding")) {
            val content = OnboardingInfoContent(
                    TextResources.fromResId(StringIds.completedTaskNotHiddenTitle),
                    TextResources.fromResId(StringIds.completedTaskNotHiddenMessage),
                    IconRes.completedTaskIcon,
                    TextResources.fromResId(StringIds.createTaskAction),
                    TextResources.fromResId(StringIds.configureTimelineAction)
            )

            // A positive answer opens a new task entry. Any other answer opens the timeline
            // configuration instead.
            OnboardingInfoSheet.show(fragment.requireContext(), content) { isPositive ->
                if (isPositive) {
                    fragment.router?.route(NoteItemFactory.createTaskEntry())
                } else {
                    fragment.router?.route(TimelineConfigurationWidgetRoute(ResourceIds2.timelineConfiguration))
                }
            }
            journeyLogger.onEventTracked("completed_task_not_hidden_onboarding")
            return true
        }

        return false
    }

    companion object {
        /**
         * Builds the single shared instance on the first getInstance call, wired to the shared
         * UserJourneyTracker. Kotlin's default lazy initialisation is synchronized.
         */
        private val lazyInstance = lazy { OnboardingState(UserJourneyTracker.getInstance()) }

        fun getInstance(): OnboardingState {
            return lazyInstance.value
        }
    }
}
