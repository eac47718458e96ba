/*
 * Loads and saves a timeline config for one widget or for the app default, keyed by the widget id
 * that Initialize stores in state. Initialize must run first, because Update and
 * UpdateWidgetDataRange read widgetId from state; while it is still null, Update writes the
 * default config. The sort-mode actions don't save anything themselves. They post an Update built
 * from the current config, and that Update saves, sets state and posts CloseEffect.
 */
package com.obnelor.reflog.features.timeline.configuration

import actions.Action
import analytics.AnalyticsEvents
import analytics.logEvent
import com.obnelor.reflog.base.ValueViewModel
import settings.PreferencesStore as UserPreferences

class ConfigurationViewModel(private val preferences: UserPreferences): ValueViewModel<TimelineConfigState>(
        TimelineConfigState()
) {

    private fun resolveConfig(widgetId: Int?): TimelineConfig {
        return if (widgetId != null) {
            // A widget with no config of its own shows the default config, but later saves still
            // go to that widget's key.
            preferences.getWidgetTimelineConfig(widgetId) ?: preferences.getTimelineConfig()
        } else {
            preferences.getTimelineConfig()
        }
    }

    private fun saveConfig(widgetId: Int?, config: TimelineConfig) {
        if (widgetId != null) {
            preferences.saveWidgetTimelineConfig(widgetId, config)
        } else {
            preferences.saveDefaultTimelineConfig(config)
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is ConfigurationAction.Initialize -> {
                val widgetId = action.widgetId
                val config = resolveConfig(action.widgetId)
                // The date range is read only for widgets; without a widget id it stays null.
                val range = action.widgetId?.let { preferences.getWidgetDateRange(it) }
                setValue2(
                    getCurrentValue().copy(isLive = true, widgetId = widgetId, timelineConfig = config, widgetDateRange = range)
                )
            }
            is ConfigurationAction.Update -> {
                val widgetId = getCurrentValue().widgetId
                saveConfig(widgetId, action.config)
                setValue2(getCurrentValue().copy(timelineConfig = action.config))
                postEvent(ConfigurationEffect.CloseEffect)
            }
            is ConfigurationAction.UpdateItemSortMode -> {
                postAction(ConfigurationAction.Update(
                        getCurrentValue().timelineConfig.copy(itemOrder = action.mode))
                )
                logEvent(AnalyticsEvents.updateTimelineConfig(
                        "date_order", true, action.mode.key)
                )
            }
            is ConfigurationAction.UpdateDateSortMode -> {
                postAction(ConfigurationAction.Update(
                        getCurrentValue().timelineConfig.copy(dateOrderDesc = action.descending)
                ))

                logEvent(AnalyticsEvents.updateTimelineConfig("date_order_desc", action.descending))
            }
            is ConfigurationAction.UpdateWidgetDataRange -> {
                // Without a widget id the range change is dropped: it is neither saved nor set in
                // state.
                val id = getCurrentValue().widgetId
                if (id != null) {
                    preferences.setWidgetDateRange(id, action.from, action.to)
                    setValue2(getCurrentValue().copy(widgetDateRange = action.from to action.to))
                }
            }
        }
    }
}
