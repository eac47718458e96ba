/*
 * Holds one app widget's configuration (timeline source, board list id, opacity, theme, font
 * scale) and builds it from per-widget preference reads keyed by the widget id.
 */
package com.obnelor.reflog.features.appwidgets.configure

import app.theme.FontScale
import app.theme.ThemeConfig
import app.theme.TimelineSource
import settings.PreferencesStore
data class WidgetConfigurationState(
    val widgetId: Int,
    val source: TimelineSource,
    val boardId: String,
    val opacity: Int,
    val theme: ThemeConfig,
    val fontScale: FontScale
) {
    companion object {
        fun load(widgetId: Int, preferences: PreferencesStore): WidgetConfigurationState {
            val mode = preferences.getWidgetMode(widgetId)
            val theme = preferences.getWidgetThemeState(widgetId)
            val opacity = preferences.getWidgetOpacity(widgetId)
            val scale = preferences.getWidgetFontScale(widgetId)
            // The list id is stored under a plain string key with a default, so a widget that
            // never had a list chosen still gets a non-null boardListId.
            val listId = preferences.getWidgetString(widgetId, "list_id", "")
            return WidgetConfigurationState(
                widgetId = widgetId,
                source = mode,
                boardId = listId,
                opacity = opacity,
                theme = theme,
                fontScale = scale
            )
        }
    }
}
