package com.obnelor.reflog.features.timeline.configuration

import actions.Action
import com.obnelor.reflog.base.ValueViewModel
import settings.PreferencesStore

/**
 * What the timeline options screen (TimelineConfigurationFragment) asks of its view model.
 */
sealed class TimelineConfigAction : Action {
    /** A null widget id configures the main timeline; a non-null one that widget. */
    data class SetWidgetId(val widgetId: Int?) : TimelineConfigAction()

    data class UpdateConfig(val config: TimelineConfig) : TimelineConfigAction()

    /** The day order of the timeline: latest dates first when true. */
    data class SetCardStyle(val descending: Boolean) : TimelineConfigAction()

    data class SetSortOrder(val sortOrder: TimelineSortOrder) : TimelineConfigAction()

    /** The days before and after today that a widget shows. */
    data class SetWidgetRange(val start: Int, val end: Int) : TimelineConfigAction()
}

/**
 * Loads and saves the timeline options of the main timeline or of one widget. A widget reads its
 * own options (the store falls back to the main ones while it has none) and its date range.
 * States are posted, so actions may come from any thread (the screen sets the widget id off the
 * main thread).
 */
class TimelineConfigViewModel(private val preferences: PreferencesStore) : ValueViewModel<TimelineConfigState>(
        TimelineConfigState()
) {

    private fun saveConfig(widgetId: Int?, config: TimelineConfig) {
        if (widgetId != null) {
            preferences.saveWidgetTimelineConfig(widgetId, config)
        } else {
            preferences.saveDefaultTimelineConfig(config)
        }
    }

    private fun updateConfig(config: TimelineConfig) {
        val state = currentValue
        saveConfig(state.widgetId, config)
        postValue(state.copy(config = config))
    }

    override fun handleAction(action: Action) {
        when (action) {
            is TimelineConfigAction.SetWidgetId -> {
                val widgetId = action.widgetId
                val config = if (widgetId != null) {
                    preferences.getWidgetTimelineConfig(widgetId)
                } else {
                    preferences.getTimelineConfig()
                }
                val range = widgetId?.let { preferences.getWidgetDateRange(it) }
                postValue(currentValue.copy(initialized = true, widgetId = widgetId, config = config, widgetDateRange = range))
            }
            is TimelineConfigAction.UpdateConfig -> updateConfig(action.config)
            is TimelineConfigAction.SetCardStyle -> updateConfig(currentValue.config.copy(dateOrderDesc = action.descending))
            is TimelineConfigAction.SetSortOrder -> updateConfig(currentValue.config.copy(itemOrder = action.sortOrder))
            is TimelineConfigAction.SetWidgetRange -> {
                // A date range is stored per widget only.
                val widgetId = currentValue.widgetId ?: return
                preferences.setWidgetDateRange(widgetId, action.start, action.end)
                postValue(currentValue.copy(widgetDateRange = action.start to action.end))
            }
        }
    }
}
