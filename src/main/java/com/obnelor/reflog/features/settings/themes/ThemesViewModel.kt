/*
 * Holds the theme settings ThemesState and loads it from SettingsPreferences, either for the whole
 * app or for one widget. It saves the state back when it changes. Actions from handleAction and a
 * single theme selection result from ResultBus both pass through updateState. updateState sets the
 * value and persists it only when it differs from the old one. The widgetId in the state decides
 * which preference slot is read and written. A theme selection also posts a
 * ThemeStateAction.UpdateTheme event.
 */
package com.obnelor.reflog.features.settings.themes

import actions.Action
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.core.preferences.SettingsPreferences
import app.theme2.AppTheme
import app.theme2.ThemeGroup
import app.theme2.ThemeMode
import app.theme2.ThemesState

class ThemesViewModel: ValueViewModel<ThemesState>(ThemesState.defaultState) {

    private val preferences = SettingsPreferences.getInstance()

    init {
        val bus = ResultBus.getInstance()
        // After the first ThemeSelectionResult, the subscription is removed, so later results on
        // this key are ignored. Values of any other type leave the subscription in place.
        addSubscription(bus.subscribe("theme_selected") { value ->
            if (value is ThemeSelectionResult) {
                applyThemeChange(value.group, value.theme)
                bus.unsubscribe("theme_selected")
            }
        })
    }

    private fun applyInitializeAction(action: ThemeAction.Initialize) {
        setValue2(resolveInitialState(action))
    }

    private fun resolveInitialState(action: ThemeAction.Initialize): ThemesState {
        return when (action.widgetId) {
            null -> preferences.getAppThemeState().let {
                // When the feature is locked, a stored Material You state keeps its mode, but its
                // single theme falls back to ocean, using the dark variant if the system is dark.
                if (action.featureLocked && it.mode == ThemeMode.MATERIAL_YOU) {
                    it.copy(singleTheme = if (action.systemInDarkMode) AppTheme.OCEAN_DARK else AppTheme.OCEAN)
                } else {
                    it
                }
            }
            else -> preferences.getWidgetThemeState(action.widgetId)
        }
    }

    private fun persistState(themeState: ThemesState) {
        when (val id = themeState.widgetId) {
            null -> preferences.saveAppThemeState(themeState)
            else -> preferences.saveWidgetThemeState(id, themeState)
        }
    }

    private fun updateState(themeState: ThemesState, save: Boolean) {
        val oldValue = value
        setValue2(themeState)
        // Skips the write when nothing changed, for example when the current mode is chosen again.
        if (save && oldValue != themeState) {
            persistState(themeState)
        }
    }

    private fun applyThemeChange(group: ThemeGroup, theme: AppTheme) {
        val state = when (group) {
            ThemeGroup.ALL -> {
                value.copy(singleTheme = theme)
            }

            ThemeGroup.DAY -> {
                value.copy(dayTheme = theme)
            }

            ThemeGroup.NIGHT -> {
                value.copy(nightTheme = theme)
            }
        }
        updateState(state, true)
        postEvent(ThemeStateAction.UpdateTheme(state))
    }

    override fun handleAction(action: Action) {
        when (action) {
            is ThemeAction.Initialize -> applyInitializeAction(action)
            is ThemeAction.UpdateMode -> {
                val state = value
                val theme = when {
                    action.mode == ThemeMode.MATERIAL_YOU -> AppTheme.MATERIAL_YOU
                    // Leaving Material You for any other mode resets the single theme to ocean,
                    // using the dark variant if the system is dark. Otherwise the current single
                    // theme is kept.
                    state.mode == ThemeMode.MATERIAL_YOU && action.mode != ThemeMode.MATERIAL_YOU ->
                        if (action.systemInDarkMode) AppTheme.OCEAN_DARK else AppTheme.OCEAN
                    else -> state.singleTheme
                }

                val newState = state.copy(mode = action.mode, singleTheme = theme)
                updateState(newState, true)
            }

            is ThemeAction.UpdateNightTime -> updateState(value.copy(nightTime = action.time), true)
        }
    }
}
