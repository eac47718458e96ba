package com.obnelor.reflog.features.timeline.configuration

import actions.Action
import analytics.AnalyticsEvents
import analytics.logEvent
import com.obnelor.reflog.base.ValueViewModel
import session.UserPreferences

class ConfigurationViewModel(private val preferences: UserPreferences): ValueViewModel<TimelineConfigState>(
        TimelineConfigState()
) {

    /**
     * A widget without its own saved config falls back to the main timeline config.
     */
    private fun resolveConfig(widgetId: Int?): TimelineConfig {
        return if (widgetId != null) {
            preferences.getWidgetConfig(widgetId) ?: preferences.getTimelineConfig()
        } else {
            preferences.getTimelineConfig()
        }
    }

    /**
     * A null widget id writes the main timeline config; otherwise only that widget's entry is
     * written.
     */
    private fun saveConfig(widgetId: Int?, config: TimelineConfig) {
        if (widgetId != null) {
            preferences.saveWidgetConfig(widgetId, config)
        } else {
            preferences.saveTimelineConfig(config)
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is ConfigurationAction.Initialize -> {
                val widgetId = action.widgetId
                val config = resolveConfig(action.widgetId)
                // The date range is loaded only for widgets, so the main timeline keeps it null.
                val range = action.widgetId?.let { preferences.getWidgetDateRange(it) }
                setValue(
                    currentValue().copy(isLive = true, widgetId = widgetId, timelineConfig = config, widgetDateRange = range)
                )
            }
            is ConfigurationAction.Update -> {
                // The save target depends on the widget id stored by Initialize.
                val widgetId = currentValue().widgetId
                saveConfig(widgetId, action.config)
                setValue(currentValue().copy(timelineConfig = action.config))
                postEvent(ConfigurationEffect.CloseEffect)
            }
            is ConfigurationAction.UpdateItemSortMode -> {
                // This goes through Update so the change is saved and the close effect is posted.
                postAction(ConfigurationAction.Update(
                        currentValue().timelineConfig.copy(itemOrder = action.mode))
                )
                logEvent(AnalyticsEvents.updateTimelineConfig(
                        "date_order", true, action.mode.key)
                )
            }
            is ConfigurationAction.UpdateDateSortMode -> {
                postAction(ConfigurationAction.Update(
                        currentValue().timelineConfig.copy(dateOrderDesc = action.descending)
                ))

                AnalyticsEvents.updateTimelineConfig("date_order_desc", action.descending)
            }
            is ConfigurationAction.UpdateWidgetDataRange -> {
                // This is ignored when no widget id is set, because a date range is stored per
                // widget only.
                val id = currentValue().widgetId
                if (id != null) {
                    preferences.saveWidgetDateRange(id, action.from, action.to)
                    setValue(currentValue().copy(widgetDateRange = action.from to action.to))
                }
            }
        }
    }
}
