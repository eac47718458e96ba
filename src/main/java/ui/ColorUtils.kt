package ui

import android.content.Context
import app.ui.isDarkTheme
import app.ui.parseColorOrNull
import app.ui.resolveThemeAttr

/**
 * Static entry points to the color helpers of app.ui: theme color attributes, night mode and hex
 * parsing.
 */
object ColorUtils {
    fun isDarkMode(context: Context): Boolean = context.isDarkTheme()

    fun resolveColor(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun getColor(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun themeColor(context: Context, attr: Int): Int = context.resolveThemeAttr(attr)

    fun parseColor(value: String): Int? = value.parseColorOrNull()
}
