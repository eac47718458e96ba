/*
 * Event that carries a new ThemesState when a theme choice changes.
 */
package com.obnelor.reflog.features.settings.themes

import app.events.subscriptions.Event
import app.theme2.ThemesState

sealed class ThemeStateAction: Event {
    data class UpdateTheme(val state: ThemesState) : ThemeStateAction()
}
