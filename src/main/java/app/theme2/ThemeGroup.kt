package app.theme2

/**
 * The themes offered in a picker: all of them, the light ones (DAY) or the dark ones (NIGHT).
 */
enum class ThemeGroup {
    ALL,
    DAY,
    NIGHT
}
