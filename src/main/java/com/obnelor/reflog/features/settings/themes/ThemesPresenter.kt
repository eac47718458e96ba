/*
 * Holds the theme settings screen's ThemeConfig, starting from the default config, and turns
 * actions and theme selection results into new configs. Every change goes through applyState,
 * which updates the in-memory state and writes it to preferences only when it differs from the
 * previous config. A config with a widget id is read and saved under that widget's own entry;
 * otherwise the app-wide theme is used. Until Initialize runs, the other actions copy from the
 * default config.
 */
package com.obnelor.reflog.features.settings.themes

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.bindWithObservable
import com.obnelor.reflog.core.preferences.SettingsPreferences
import app.theme.FeatureItem
import app.theme.ThemeConfig
import app.theme.ThemeMode
import app.theme.ThemeSlot

class ThemesPresenter: BaseViewModel2<ThemeConfig>(ThemeConfig.defaultConfig()) {

    private val preferences = SettingsPreferences.getInstance()

    init {
        val eventBus = ResultBus.getInstance()
        // Listens for results published under the "theme_selected" key and writes each chosen
        // theme into its group's slot.
        bindWithObservable(this, eventBus.listen<ThemeSelectionResult>("theme_selected") { data ->
            applyThemeMode(data.group, data.theme)
        })
    }


    private fun applyInitialize(action: ThemeAction.Initialize) {
        // Initialization only updates state and never persists it, so a fallback applied here is
        // not saved.
        updateState(resolveTheme(action))
    }

    private fun resolveTheme(action: ThemeAction.Initialize): ThemeConfig {
        val widgetId = action.widgetId
        if (widgetId != null) {
            return preferences.getWidgetThemeState(widgetId)
        }

        val state = preferences.getThemeState()
        // Locked features fall back from Material You to the Ocean theme
        return if (action.featureLocked && state.mode == ThemeMode.MATERIAL_YOU) {
            state.copy(allFeature = if (action.systemInDarkMode) FeatureItem.OCEAN_DARK else FeatureItem.OCEAN)
        } else {
            state
        }
    }

    private fun persistTheme(config: ThemeConfig) {
        val widgetId = config.widgetId
        if (widgetId != null) {
            preferences.saveWidgetThemeState(widgetId, config)
        } else {
            preferences.saveThemeState(config)
        }
    }


    private fun applyState(config: ThemeConfig, persist: Boolean) {
        // Captured before updateState so the comparison sees the previous config; an unchanged
        // config is not written again.
        val oldState = currentState()
        updateState(config)
        if (persist && oldState != config) {
            persistTheme(config)
        }
    }

    private fun applyThemeMode(mode: ThemeSlot, feature: FeatureItem) {
        val state = currentState()

        val newConfig = when(mode) {
            ThemeSlot.ALL -> state.copy(allFeature = feature)
            ThemeSlot.DAY -> state.copy(dayFeature = feature)
            ThemeSlot.NIGHT -> state.copy(nightFeature = feature)
        }

        applyState(newConfig, true)
        // Only this path also emits an UpdateTheme event carrying the new config.
        emit(ThemeState.UpdateTheme(newConfig))
    }

    override fun handle(action: Action) {
        when(action) {
            is ThemeAction.Initialize -> applyInitialize(action)
            is ThemeAction.UpdateMode -> {
                val modeValue = action.mode
                val state = currentState()

                // Example: leaving MATERIAL_YOU for another mode while the system is dark gives
                // OCEAN_DARK, while switching between two other modes keeps the current
                // allFeature.
                val feature = when {
                    modeValue == ThemeMode.MATERIAL_YOU -> FeatureItem.MATERIAL_YOU
                    state.mode == ThemeMode.MATERIAL_YOU && modeValue != ThemeMode.MATERIAL_YOU -> {
                        if (action.systemInDarkMode) FeatureItem.OCEAN_DARK else FeatureItem.OCEAN
                    }
                    else -> state.allFeature
                }

                val updatedState = state.copy(mode = modeValue, allFeature = feature)
                applyState(updatedState, true)
            }

            is ThemeAction.UpdateNightTime -> {
                val state = currentState()
                val updatedState = state.copy(nightTime = action.time)
                applyState(updatedState, true)
            }
        }
    }
}
