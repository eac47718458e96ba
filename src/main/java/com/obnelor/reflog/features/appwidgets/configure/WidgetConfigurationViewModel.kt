/*
 * Holds the widget configuration being edited and saves it. loadState keeps one
 * WidgetConfigurationState for the most recent widget id, setState replaces it as the user edits,
 * and save writes it to SettingsPreferences. Board choices come from the repository's active list
 * models, kept in a map keyed by id.
 */
package com.obnelor.reflog.features.appwidgets.configure

import analytics.AnalyticsEvents
import analytics.logEvent
import androidx.lifecycle.ViewModel
import app.sorting.Project
import app.theme.TimelineSource
import app.theme2.ThemesState
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.domain.cache.MutexCache

class WidgetConfigurationViewModel: ViewModel() {

    /**
     * Only one widget's state is kept, and loading a different widget id replaces it.
     */
    private var state: WidgetConfigurationState? = null

    private val cache = MutexCache<Map<String, Project>>()

    // Board lists keyed by their id, loaded once through the cache
    private suspend fun fetchBoardLists(): Map<String, Project> {
        return cache.getOrLoad {
            BoardRepository.getInstance()
                .getActiveListModels()
                .map { it.id to it }
                .toMap()
        }
    }

    /**
     * Returns null when no active list has this id.
     */
    suspend fun getBoardName(listId: String): Project? {
        return fetchBoardLists()[listId]
    }

    suspend fun getBoardNames(): List<Project> {
        return fetchBoardLists().values.toList()
    }

    fun loadState(widgetId: Int): WidgetConfigurationState {
        if (state != null && state!!.widgetId == widgetId) {
            // A cached state keeps its edits, but its theme is read again from preferences on each
            // call.
            return state!!.copy(theme = getTheme(widgetId))
        }

        val state = WidgetConfigurationState.load(widgetId, SettingsPreferences.getInstance())
        this.state = state
        return state
    }

    private fun getTheme(widgetId: Int): ThemesState {
        return SettingsPreferences.getInstance().getWidgetTheme(widgetId)
    }

    fun setState(state: WidgetConfigurationState) {
        this.state = state
    }

    /**
     * Returns false when no state was loaded or set. Otherwise it writes the mode, font scale and
     * opacity, and stores boardId under list_id only for the BOARD source. It then logs the
     * opacity and returns true.
     */
    fun save(): Boolean {
        state?.let {
            val preferences = SettingsPreferences.getInstance()
            preferences.setWidgetMode(it.widgetId, it.source)
            preferences.setWidgetFontScale(it.widgetId, it.fontScale)
            preferences.setWidgetOpacity(it.widgetId, it.opacity)

            if (it.source == TimelineSource.BOARD) {
               preferences.setWidgetString(it.widgetId, "list_id", it.boardId)
            }
            logEvent(AnalyticsEvents.widgetSettingsApplied(it.opacity))
            return true
        }

        return false
    }
}
