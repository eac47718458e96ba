package app.theme2

import com.obnelor.reflog.R

/**
 * How the app theme is chosen: one theme, day/night by the system or by the clock, or the
 * wallpaper colors (Material You). [label] is the mode's name on the themes screen's cards.
 */
enum class ThemeMode(val label: Int) {
    SINGLE(R.string.theme_mode_single),
    SYSTEM_DAY_NIGHT(R.string.theme_mode_system_day_night),
    TIME_DAY_NIGHT(R.string.theme_mode_time_day_night),
    MATERIAL_YOU(R.string.theme_mode_material_you)
}
