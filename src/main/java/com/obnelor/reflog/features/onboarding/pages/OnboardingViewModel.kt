/*
 * Loads a short timeline preview for the onboarding reveal page and tracks whether the in-app
 * review was attempted. A Load action starts one background call to loadState, which builds
 * timeline items from today through four days ahead. The result is then stored with the given
 * reviewEligible flag and loading = false. ReviewShownAction only sets reviewAttempted, which the
 * page holder reads to decide what its button does.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.utils.TimelineContent
import com.obnelor.reflog.features.timeline.utils.TimelineLoader
import com.obnelor.reflog.features.timeline.utils.TimelineQuery
import com.obnelor.reflog.features.timeline.repository.TimelineRepository
import com.obnelor.reflog.features.timeline.TimelineOptions
import com.obnelor.reflog.features.timeline.TimelineSelection
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.withIO
import java.time.LocalDate

class OnboardingViewModel : BaseViewModel2<TimelineRevealState>(TimelineRevealState()) {

    /**
     * This is set before the coroutine starts and never cleared here, so only the first Load runs;
     * later Load actions are ignored, whatever their reviewEligible value.
     */
    private var loading = false

    data class Load(val reviewEligible: Boolean) : Action

    object ReviewShownAction : Action

    init {
        setState(state)
    }

    override fun handleAction(action: Action) {
        when (action) {
            is Load -> loadData(action.reviewEligible)
            is ReviewShownAction -> setState(state.copy(reviewAttempted = true))
        }
    }

    private fun loadData(reviewEligible: Boolean) {
        if (loading) {
            return
        }

        loading = true

        launch {
            val timelineData = withIO {
                loadState()
            }
            // copy keeps reviewAttempted, so a review already recorded survives the load
            // finishing.
            setState(
                state.copy(
                    loading = false,
                    items = timelineData,
                    reviewEligible = reviewEligible
                )
            )
        }
    }

    // Builds the timeline preview for today and the next four days.
    private suspend fun loadState(): List<TimelineItem> {
        val app = ReflogApp.getInstance()
        val preferences = SettingsPreferences.getInstance()
        val loader = TimelineLoader()
        val timelineState = loader.applyPreferences(preferences, TimelineState())
        // These overrides apply whatever the stored preferences say: no header, overdue and
        // unscheduled tasks expanded, and the others section hidden.
        val config = timelineState.config.copy(
            showHeader = false,
            isUnscheduledAndOverdueTasksExpanded = true,
            showOthersSection = false
        )
        val repository = TimelineRepository()
        val today = LocalDate.now()
        // plusDays(4) makes the range five days long including today, so a Monday start ends on
        // Friday.
        val endDate = today.plusDays(4)
        val request = loader.createRequest(today, endDate)
        val content = repository.load(request)

        // Selection and reminders are fetched only when the loader asks for them; otherwise empty
        // defaults are passed.
        val selection = if (loader.loadsSelection()) repository.loadSelection() else TimelineSelection()
        val upcomingReminders = if (loader.loadsReminders()) repository.loadUpcomingReminders() else emptyList()

        val timeline = TimelineContent(
            header = content.header,
            footer = content.footer,
            selection = selection,
            upcomingReminders = upcomingReminders,
            latestDoneItems = repository.loadLatestDoneItems(),
            daysWithContent = listOf(today),
            scrollTarget = null
        )

        val builder = TimelineBuilder(
            app = app,
            dateFormatter = DateFormatter.instance(),
            options = TimelineOptions(
                includeDateInHeader = true,
                mutedDoneItems = true
            )
        )

        // The query repeats the same five-day range, while the stored timeline-expanded preference
        // still decides alwaysShowUnscheduledAndOverdue.
        return builder.build(
            content = timeline,
            query = TimelineQuery(
                startDate = today,
                endDate = endDate,
                config = config,
                alwaysShowUnscheduledAndOverdue = preferences.isTimelineExpanded()
            )
        )
    }
}
