/*
 * Actions the configuration view model handles: Initialize picks the widget or default config, and
 * the others change the config, its sort orders or a widget's date range.
 */
package com.obnelor.reflog.features.timeline.configuration

import actions.Action
sealed class ConfigurationAction: Action {
    data class Initialize(val widgetId: Int?) : ConfigurationAction()

    data class Update(val config: TimelineConfig): ConfigurationAction()
    data class UpdateItemSortMode(val mode: TimelineSortOrder): ConfigurationAction()
    data class UpdateDateSortMode(val descending: Boolean): ConfigurationAction()

    data class UpdateWidgetDataRange(val from: Int, val to: Int): ConfigurationAction()
}
