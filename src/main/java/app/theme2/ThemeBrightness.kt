package app.theme2

/**
 * Whether a theme is light or dark; DAY_NIGHT themes follow the system.
 */
enum class ThemeBrightness {
    LIGHT,
    DARK,
    DAY_NIGHT
}
