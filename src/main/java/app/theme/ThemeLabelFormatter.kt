/*
 * Forwards each call to a theme helper in app.theme2 and adds no logic of its own. This lets
 * callers in app.theme reach theme labels, name order and the dark-theme check through one object.
 */
package app.theme

import android.content.Context
import android.content.res.Resources
import app.theme2.AppTheme
import app.theme2.getThemeLabel
import app.theme2.isDarkThemeActive
import app.theme2.sortThemesByName
import app.theme2.themeFromId

/**
 * Static entry points to the theme helpers of app.theme2: labels, order and dark-theme checks.
 */
object ThemeLabelFormatter {
    fun formatLabel(theme: AppTheme, context: Context, showLock: Boolean): String = theme.getThemeLabel(context, showLock)

    /**
     * Makes the same call with the same arguments as formatLabel, so both return the same label.
     */
    fun label(theme: AppTheme, context: Context, showLock: Boolean): String = theme.getThemeLabel(context, showLock)

    fun ordered(themes: List<AppTheme>): List<AppTheme> = sortThemesByName(themes)

    fun fromCustomColor(id: Int): AppTheme = themeFromId(id)

    fun isDark(context: Context): Boolean = context.isDarkThemeActive

    fun isDark(theme: Resources.Theme): Boolean = theme.isDarkThemeActive

    /**
     * isDark(context), isDarkTheme and isDarkMode all return Context.isDarkThemeActive.
     */
    fun isDarkTheme(context: Context): Boolean = context.isDarkThemeActive

    fun isDarkMode(context: Context): Boolean = context.isDarkThemeActive
}
