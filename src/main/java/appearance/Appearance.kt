package appearance

import app.theme.FontScale
import app.theme.TimelineSource
import app.theme.WidgetEnumMapper
import app.theme2.AppTheme
import app.theme2.ThemeMode
import app.theme2.ThemesState
import app.theme2.themeFromId

/**
 * The names the settings store gives the theme and widget models of app.theme and app.theme2,
 * and the numbers it stores them as.
 */
typealias AppThemeState = ThemesState

typealias TextScale = FontScale

fun appThemeOf(value: Int): AppTheme = themeFromId(value)

fun timelineSourceOf(value: Int): TimelineSource = WidgetEnumMapper.fromId(value)

/** Unknown values give REGULAR. */
fun textScaleOf(value: Int): TextScale = FontScale.values().firstOrNull { it.id == value } ?: FontScale.REGULAR

/** The ordinal is the stored id that ThemeModeMapper.toThemeMode reads back. */
val ThemeMode.value: Int
    get() = ordinal

val AppTheme.value: Int
    get() = id

val FontScale.value: Int
    get() = id

val TimelineSource.value: Int
    get() = id
