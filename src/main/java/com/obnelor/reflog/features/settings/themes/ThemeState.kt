/*
 * Transient event that hands observers a full theme config after the theme changes.
 */
package com.obnelor.reflog.features.settings.themes

import app.events.TransientEvent
import app.theme.ThemeConfig

sealed class ThemeState: TransientEvent {
    // Theme state has updated.
    data class UpdateTheme(val state: ThemeConfig): ThemeState()
}
