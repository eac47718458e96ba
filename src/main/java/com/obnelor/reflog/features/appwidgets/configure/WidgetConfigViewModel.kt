/*
 * ViewModel behind the widget configuration screen. It caches the board projects for lookups and
 * keeps one editable WidgetConfigurationState. Callers load the state for a widget id, replace it
 * through setState as the user edits, then call saveState. saveState writes mode, font scale,
 * opacity and, in board mode, the list id, then tracks an analytics event with the opacity.
 */
package com.obnelor.reflog.features.appwidgets.configure

import androidx.lifecycle.ViewModel
import analytics.Analytics
import analytics.AnalyticsEvents
import app.theme.ThemeConfig
import app.theme.TimelineSource
import com.obnelor.reflog.core.preferences.SettingsPreferences
import app.sorting.Project
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.domain.cache.MutexCache

class WidgetConfigViewModel
    : ViewModel() {

    private val cache = MutexCache()
    private var state: WidgetConfigurationState? = null

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadBoards(): Map<String, Project> {
        return cache.getOrLoad {
            BoardRepository.getInstance()
                    .getActiveListModels()
                    .map {
                        // Keyed by list id, the value the widget stores; if two lists share an id,
                        // toMap keeps the last one.
                        it.id to it
                    }.toMap()
        } as Map<String, Project>
    }

    private fun loadTheme(widgetId: Int): ThemeConfig {
        return SettingsPreferences.instance.getWidgetThemeState(widgetId)
    }

    suspend fun getBoardName(id: String): Project? {
        return loadBoards()[id]
    }

    suspend fun getBoardNames(): List<Project> {
        return loadBoards().values.toList()
    }

    fun loadState(widgetId: Int): WidgetConfigurationState {
        // A new widget id, or no state yet (null never equals an Int), triggers a full reload from
        // preferences.
        if (state?.widgetId != widgetId) {
            state = WidgetConfigurationState.load(widgetId, SettingsPreferences.instance)
        } else {
            // same widget: return the current state with the theme read again from preferences
            return state!!.copy(theme = loadTheme(widgetId))
        }

        return state!!
    }

    fun setState(state: WidgetConfigurationState) {
        this.state = state
    }

    fun saveState(): Boolean {
        // Returns false and writes nothing when no state was ever loaded or set.
        val state = this.state ?: return false
        val preferences = SettingsPreferences.instance
        preferences.setWidgetMode(state.widgetId, state.source)
        preferences.setWidgetFontScale(state.widgetId, state.fontScale)
        preferences.setWidgetOpacity(state.widgetId, state.opacity)
        // In any other mode, the list id already stored for this widget is left untouched.
        if (state.source == TimelineSource.BOARD) {
            preferences.setWidgetString(state.widgetId, "list_id", state.boardId)
        }

        Analytics.track(AnalyticsEvents.widgetSettingsApplied(state.opacity))
        return true
    }
}
