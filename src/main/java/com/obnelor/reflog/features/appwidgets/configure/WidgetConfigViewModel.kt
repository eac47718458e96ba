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
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.domain.cache.CacheStore
import model.Project

class WidgetConfigViewModel
    : ViewModel() {

    private val cache = CacheStore<Map<String, Project>>()
    private var state: WidgetConfigurationState? = null

    private suspend fun loadBoards(): Map<String, Project> {
        return cache.get {
            BoardListRepositoryProvider.getInstance()
                    .getProjects()
                    .map {
                        // The map is keyed by project name, so getBoardName expects a name.
                        // Projects that share a name collapse to the last one, because toMap keeps
                        // the final pair.
                        it.name to it
                    }.toMap()
        }
    }

    private fun loadTheme(widgetId: Int): ThemeConfig {
        return SettingsPreferences.getInstance().getWidgetThemeState(widgetId)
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
            state = WidgetConfigurationState.load(widgetId, SettingsPreferences.getInstance())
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
        val preferences = SettingsPreferences.getInstance()
        preferences.setWidgetMode(state.widgetId, state.mode)
        preferences.setWidgetFontScale(state.widgetId, state.fontScale)
        preferences.setWidgetOpacity(state.widgetId, state.opacity)
        // In any other mode, the list id already stored for this widget is left untouched.
        if (state.mode == TimelineSource.BOARD) {
            preferences.setWidgetStringState(state.widgetId, "list_id", state.boardListId)
        }

        Analytics.track(AnalyticsEvents.widgetSettingsApplied(state.opacity))
        return true
    }
}
