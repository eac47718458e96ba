/*
 * Actions the themes presenter handles: initializing for the app or for one widget, switching the
 * theme mode, and setting the night time range.
 */
package com.obnelor.reflog.features.settings.themes

import actions.Action
import app.theme.ThemeMode
import org.threeten.bp.LocalTime

sealed class ThemeAction: Action {
    data class Initialize(val widgetId: Int?, val featureLocked: Boolean, val systemInDarkMode: Boolean): ThemeAction()

    data class UpdateMode(val mode: ThemeMode, val systemInDarkMode: Boolean): ThemeAction()

    data class UpdateNightTime(val time: Pair<LocalTime, LocalTime>): ThemeAction()

}
