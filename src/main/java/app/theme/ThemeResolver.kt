/*
 * Picks the theme for a config's mode and decides whether night applies, from the system dark
 * setting or from a clock window in nightTime.
 */
@file:JvmName("ThemeResolver")

package app.theme

import android.content.Context
import org.threeten.bp.LocalTime
import ui.ColorUtils

/**
 * SINGLE and MATERIAL_YOU ignore day and night. Other modes pick nightTheme or dayTheme from
 * isNightMode.
 */
fun ThemeConfig.resolveTheme(context: Context): FeatureItem {
    return when (mode) {
        ThemeMode.SINGLE -> singleTheme
        ThemeMode.MATERIAL_YOU -> FeatureItem.MATERIAL_YOU
        else -> {
            val isNight = isNightMode(context)
            if (isNight) {
                nightTheme
            } else {
                dayTheme
            }
        }
    }
}

/**
 * Same choice as resolveTheme, but the caller supplies the night flag instead of it being read
 * from the context.
 */
fun ThemeConfig.resolveThemeByFlag(flag: Boolean): FeatureItem {
    return when (mode) {
        ThemeMode.SINGLE -> singleTheme
        ThemeMode.MATERIAL_YOU -> FeatureItem.MATERIAL_YOU
        else -> {
            return if (flag) {
                nightTheme
            } else {
                dayTheme
            }
        }
    }
}

fun ThemeConfig.isNightMode(context: Context): Boolean {
    return when (mode) {
        ThemeMode.SINGLE -> false
        ThemeMode.MATERIAL_YOU -> return ColorUtils.isDarkMode(context)
        ThemeMode.TIME_DAY_NIGHT -> {
            val now = LocalTime.now()
            val (start, end) = nightTime
            // A window like 08:00 to 20:00 is a plain range; one like 22:00 to 06:00 wraps
            // midnight, so 23:30 and 05:00 count as night and 12:00 does not.
            if (start < end) {
                start <= now && end > now
            } else {
                now >= start || now < end
            }
        }
        ThemeMode.SYSTEM_DAY_NIGHT -> return ColorUtils.isDarkMode(context)
    }
}
