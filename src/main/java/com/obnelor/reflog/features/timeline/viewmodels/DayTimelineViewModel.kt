/*
 * Single-day timeline view model built on TimelineViewModel2. Its query uses the same date as both
 * start and end, and its entries come from the builder's day routine for the state's start date. A
 * subscription made at construction listens on the shared ResultBus for TimeBlockDatesInvalidated
 * events and reloads the shown date when it is one of the listed dates. Update skipping applies
 * only to a filtered provider showing today.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.repository.TimelineQuery
import com.obnelor.reflog.features.timeline.repository.TimelineRepository2
import com.obnelor.reflog.features.timeline.utils.TimelineBuildConfig
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.utils.TimelineData
import com.obnelor.reflog.features.timeline.utils.TimelineDataProvider
import com.obnelor.reflog.features.timeline.utils.TimelineDiffer
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import repository.ChecklistRepository as ListRepository
import settings.PreferencesStore
import app.logging.EventLogger as Logger
import java.time.LocalDate

class DayTimelineViewModel(
        private val strategy: TimelineDataProvider,
        timelineBuilder: TimelineBuilder,
        noteRepository: NoteDao2,
        checklistRepository: ListRepository,
        repository: TimelineRepository2,
        userPreferences: PreferencesStore,
        timelineDiffCalculator: TimelineDiffer,
        eventLogger: Logger
) : TimelineViewModel2(strategy, timelineBuilder, noteRepository, checklistRepository, repository, userPreferences, timelineDiffCalculator, eventLogger) {

    init {
        val eventBus = ResultBus.instance()
        // Registered through the base class's addSubscription; only events posted under this exact
        // key string reach the handler.
        addSubscription(eventBus.observe<TimeBlockDatesInvalidated>("timeblock_note_updated") { result ->
            onTimeBlockDatesInvalidated(result)
        })
    }

    override fun buildTimelineEntries(newState: TimelineState, data: TimelineData, config: TimelineBuildConfig): List<TimelineEntry> {
        return timelineBuilder.buildDayTimeline(data = data, date = newState.startDate, config = config)
    }

    override fun queryFor(date: LocalDate): TimelineQuery {
        // Passing one date as both bounds limits the query to a single day.
        return strategy.getItemsInRange(date, date)
    }

    companion object {
        /**
         * A private extension inside the companion object, so it can read the instance's state and
         * call dispatch as if it were a member.
         */
        private fun DayTimelineViewModel.onTimeBlockDatesInvalidated(event: TimeBlockDatesInvalidated) {
            val date = state.startDate
            // Events that arrive before the first load, or that list only other dates, are
            // ignored. For example, a set holding the start date and the next day triggers one
            // ReloadDate for the start date.
            if (state.initialized && event.dates.contains(date)) {
                dispatch(TimelineAction.ReloadDate(date))
            }
        }
    }

    override fun canSkipUpdate(newState: TimelineState): Boolean {
        // True only when the provider reports a filter and the shown day equals today by the
        // system clock; every other case returns false.
        return strategy.isFiltered() && newState.startDate == LocalDate.now()
    }
}
