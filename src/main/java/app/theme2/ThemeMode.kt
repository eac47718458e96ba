package app.theme2

/**
 * How the app theme is chosen: one theme, day/night by the system or by the clock, or the
 * wallpaper colors (Material You).
 */
enum class ThemeMode {
    SINGLE,
    SYSTEM_DAY_NIGHT,
    TIME_DAY_NIGHT,
    MATERIAL_YOU
}
