package app.theme2

/**
 * The themes offered in a picker: all of them, the light ones (DAY) or the dark ones (NIGHT).
 * [key] is the number ThemeGroupMapper.toThemeGroup reads back.
 */
enum class ThemeGroup(private val id: Int) {
    ALL(0),
    DAY(1),
    NIGHT(2);

    fun key(): Int = id
}
