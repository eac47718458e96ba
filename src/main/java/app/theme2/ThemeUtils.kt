/*
 * Orders theme lists, looks up a theme by stored id or by key, reports whether the active theme is
 * dark, and builds a theme's display label.
 */
package app.theme2

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.obnelor.reflog.ColorRes

/**
 * Free themes come first, then paid ones, each group sorted by enum constant name; for example
 * free D, paid A, free B becomes B, D, A.
 */
fun sortThemesByName(list: List<AppTheme>): List<AppTheme> {
    val sortedFree = list.filter { it.isFree() }.sortedWith(Comparator { a, b -> compareValues(a.name, b.name) })
    val sortedPaid = list.filter { !it.isFree() }.sortedWith(Comparator { a, b -> compareValues(a.name, b.name) })
    return sortedFree + sortedPaid
}

/**
 * Id 17, 0 and every other unlisted id return default, which is recomputed on each call that omits
 * it.
 */
fun themeFromId(id: Int, default: AppTheme = ThemeDefaults.defaultTheme()): AppTheme {
    return when (id) {
        1 -> AppTheme.DARK
        2 -> AppTheme.LIGHT
        3 -> AppTheme.DEEPSEA
        4 -> AppTheme.ROYALE
        5 -> AppTheme.WHITE
        6 -> AppTheme.FOREST
        7 -> AppTheme.BEACH
        8 -> AppTheme.SPACE
        9 -> AppTheme.AQUA
        10 -> AppTheme.DARK_MATERIAL
        11 -> AppTheme.WHITE_BLUE
        12 -> AppTheme.LIGHT_LOW
        13 -> AppTheme.CARROT
        14 -> AppTheme.OCEAN
        15 -> AppTheme.OCEAN_DARK
        16 -> AppTheme.CHARCOAL
        18 -> AppTheme.SOLARIZED_LIGHT
        19 -> AppTheme.SOLARIZED_DARK
        20 -> AppTheme.GREEN_DARK
        21 -> AppTheme.MATERIAL_YOU
        else -> default
    }
}

/**
 * A null key matches nothing and yields default; if several themes shared a key, the first in enum
 * order would win.
 */
fun themeFromKey(key: Int?, default: AppTheme = ThemeDefaults.defaultTheme()): AppTheme {
    return AppTheme.values().find {
        key != null && it.key() == key
    } ?: default
}

val Context.isDarkThemeActive
    get() = theme.isDarkThemeActive

val Resources.Theme.isDarkThemeActive: Boolean
    get() {
        val outValue = TypedValue()
        resolveAttribute(ColorRes.isDarkTheme, outValue, true)
        // Any non-zero data counts as a dark theme, zero as light.
        return outValue.data != 0
    }

// Themes that are not free get a lock suffix when requested.
fun AppTheme.getThemeLabel(context: Context, showLock: Boolean): String {
    return context.getString(this.labelRes()) + (if (!this.isFree() && showLock) "  \uD83D\uDD12" else "")
}
