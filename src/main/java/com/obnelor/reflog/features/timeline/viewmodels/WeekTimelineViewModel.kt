/*
 * Paged multi-day timeline view model. The first query covers seven days on each side of the date,
 * and the two scroll actions extend the window by fourteen days past its end or before its start.
 * The scroll handlers use dateOrderDesc to map the on-screen direction to later or earlier dates.
 * loadRange then runs a coroutine that queries the range and, when nothing comes back while empty
 * dates are hidden, falls back to a directional range request. It hands the result to
 * applyResponse. The showEmptyState and showLoading flags, set after an empty fallback, stop
 * further paging in that direction.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.repository.TimelineQuery
import com.obnelor.reflog.features.timeline.repository.isEmpty
import com.obnelor.reflog.features.timeline.repository.TimelineRepository2
import com.obnelor.reflog.features.timeline.utils.PagedTimelineLoader
import com.obnelor.reflog.features.timeline.utils.TimelineBuildConfig
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.utils.TimelineData
import com.obnelor.reflog.features.timeline.utils.TimelineDiffer
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import repository.ChecklistRepository as ListRepository
import settings.PreferencesStore
import app.logging.EventLogger as Logger
import actions.Action
import java.time.LocalDate

/**
 * Weekly timeline loads 7 days before and 7 days after the given date.
 *
 * Scrolling loads 14 more days in that direction. If that range
 * has no data, a second query is built with the scroll direction.
 */
class WeekTimelineViewModel(
        private val strategy: PagedTimelineLoader,
        timelineBuilder: TimelineBuilder,
        noteRepository: NoteDao2,
        checklistRepository: ListRepository,
        repository: TimelineRepository2,
        userPreferences: PreferencesStore,
        timelineDiffCalculator: TimelineDiffer,
        eventLogger: Logger
) : TimelineViewModel2(strategy, timelineBuilder, noteRepository, checklistRepository, repository, userPreferences, timelineDiffCalculator, eventLogger) {

    override fun buildTimelineEntries(newState: TimelineState, data: TimelineData, config: TimelineBuildConfig): List<TimelineEntry> {
        return timelineBuilder.buildTimeline(data, config)
    }

    override fun canSkipUpdate(newState: TimelineState): Boolean {
        // Skipping depends only on the filter flag; unlike the day view, there is no check against
        // today.
        return strategy.isFiltered()
    }

    override fun queryFor(date: LocalDate): TimelineQuery {
        return strategy.getItemsInRange(startDate = date.minusDays(7), endDate = date.plusDays(7))
    }

    private fun loadRange(startDate: LocalDate, endDate: LocalDate, isForward: Boolean) {
        launch {
            // A snapshot taken when the coroutine runs; both state updates below start from a copy
            // of it, and its selectedDate goes to applyResponse.
            val cur = this@WeekTimelineViewModel.state
            val query = strategy.getItemsInRange(startDate = startDate, endDate = endDate)
            var c = getTimelineRepositoryInstance().loadTimelineForState(query)
            // The first result is used unless it is empty and the configuration hides empty dates.
            // With showEmptyDates on, even an empty result is applied directly.
            if (!(c.isEmpty() && !cur.configuration.showEmptyDates)) {
                applyResponse(c, cur.selectedDate, false)
                return@launch
            }
            // The fallback keeps the same bounds but goes through createRangeRequest, with
            // backward set to the opposite of isForward.
            c = getTimelineRepositoryInstance().loadTimelineForState(
                strategy.createRangeRequest(
                    startDate = startDate,
                    endDate = endDate,
                    backward = !isForward)
            )
            // An empty fallback marks that direction as exhausted: showEmptyState when moving
            // forward, showLoading when moving backward. loadNextRange and loadPreviousRange check
            // these flags before paging again.
            if (c.isEmpty()) {
                if (isForward) {
                    updateTimelineState(cur.copy(showEmptyState = true))
                } else {
                    updateTimelineState(cur.copy(showLoading = true))
                }
            }
            // The fallback result is applied even when it is empty, after any flag update.
            applyResponse(c, cur.selectedDate, false)
        }
    }

    private fun loadNextRange() {
        val cur = state
        if (cur.showEmptyState) {
            return
        }
        // The page starts at the current end date E and runs to E plus 14 days.
        val startDate = cur.endDate
        val endDate = cur.endDate.plusDays(14L)
        loadRange(startDate, endDate, true)
    }

    private fun loadPreviousRange() {
        val cur = state
        if (cur.showLoading) {
            return
        }
        // This mirrors loadNextRange: with start date S, the range runs from S minus 14 days to S.
        val startDate = cur.startDate.minusDays(14)
        val endDate = cur.startDate
        loadRange(startDate, endDate, false)
    }

    private fun scrollForward() {
        val cur = state
        // Ignored until the first load has set initialized.
        if (!cur.initialized) {
            return
        }
        // With descending date order, forward on screen means earlier dates, so the previous range
        // is loaded; ascending order loads the next range.
        if (cur.configuration.dateOrderDesc) {
            loadPreviousRange()
        } else {
            loadNextRange()
        }
    }

    private fun scrollBackward() {
        val cur = state
        if (!cur.initialized) {
            return
        }
        // With descending date order, backward on screen means later dates, so the next range is
        // loaded.
        if (cur.configuration.dateOrderDesc) {
            loadNextRange()
        } else {
            loadPreviousRange()
        }
    }

    override fun handleAction(action: Action) {
        // The base class handles every action first; only the two week scroll actions then get
        // extra work, and all others fall through.
        super.handleAction(action)

        when (action) {
            WeekTimelineAction.ScrollForwardAction -> scrollForward()
            WeekTimelineAction.ScrollBackwardAction -> scrollBackward()
            else -> {}
        }
    }

    sealed class WeekTimelineAction : Action {
        object ScrollForwardAction : WeekTimelineAction()
        object ScrollBackwardAction : WeekTimelineAction()
    }
}
