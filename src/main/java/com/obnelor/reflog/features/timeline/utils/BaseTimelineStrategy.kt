/*
 * A shared base for timeline data providers. mergeState reads the stored timeline config, copies
 * its flags into private fields and puts the config into the state. The query builders and status
 * getters then read those fields. Until mergeState runs, every flag is true and widgetId is null.
 * Subclasses supply only createTimelineItems; DayActionStrategy does this through
 * createRangeQuery.
 */
package com.obnelor.reflog.features.timeline.utils

import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import com.obnelor.reflog.features.timeline.repository.TimelineLoadingParams
import com.obnelor.reflog.features.timeline.repository.TimelineQuery
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import notes.NoteType as ItemType
import notes.NoteType
import settings.PreferencesStore
import java.time.LocalDate

abstract class BaseTimelineStrategy : TimelineDataProvider {
    /**
     * Set to the TASK ordinal when notes are hidden and to null otherwise; createQueryParams only
     * checks whether it is null.
     */
    private var widgetId: Int? = null
    override fun getSource(): NoteScreen = NoteScreen.TIMELINE

    private var showDividers: Boolean = true
    private var showHeaders: Boolean = true
    private var showFooters: Boolean = true
    private var showDates: Boolean = true
    private var showNotes: Boolean = true
    private var showDrafts: Boolean = true
    private var showTasks: Boolean = true

    private fun updateWidgetId(shouldFilter: Boolean) {
        widgetId = if (shouldFilter) {
            ItemType.TASK.ordinal
        } else {
            null
        }
    }

    override fun getSortConfiguration(userPreferences: PreferencesStore): TimelineConfig {
        return userPreferences.getTimelineConfig()
    }

    override fun mergeState(userPreferences: PreferencesStore, state: TimelineState): TimelineState {
        val config = getSortConfiguration(userPreferences)
        // Every field is overwritten on each call, so call this before building queries to pick up
        // changed preferences.
        updateWidgetId(!config.showNotes)
        showDividers = config.showChecklists
        showHeaders = config.showReminders
        showFooters = config.showEvents
        showDates = config.showCompletedTasks
        showNotes = config.showCancelledTasks
        // Nothing in the config feeds this flag, so canLoadNext always returns true.
        showDrafts = true
        showTasks = config.showTasks

        return state.copy(configuration = config)
    }

    override fun getItemsInRange(startDate: LocalDate, endDate: LocalDate): TimelineQuery {
        return createRangeQuery(startDate, endDate)
    }

    protected fun createQueryParams(): TimelineLoadingParams {
        // These arguments are positional. The first is true exactly when config.showNotes was true
        // at the last mergeState.
        return TimelineLoadingParams(
                widgetId == null,
                showDividers,
                showDates,
                showNotes
        )
    }

    protected fun createRangeQuery(startDate: LocalDate, endDate: LocalDate): TimelineQuery.QuerySpec {
        // Range queries built here always ask the mapper to widen the range by half a day on each
        // side.
        return TimelineQuery.QuerySpec.RangeQuery(
            startDate = startDate,
            endDate = endDate,
            adjustHalfDay = true,
            params = createQueryParams()
        )
    }

    override fun isRefreshing(): Boolean = showHeaders


    override fun canLoadPrevious(): Boolean = showFooters


    override fun canLoadNext(): Boolean = showDrafts


    override fun isFiltered(): Boolean = showTasks


    abstract override fun createTimelineItems(action: TimelineAction.Initialize): TimelineQuery
}
