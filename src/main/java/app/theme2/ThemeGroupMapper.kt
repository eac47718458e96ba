/*
 * Turns a stored group id into a ThemeGroup and lists the themes that belong to a group.
 */
package app.theme2

object ThemeGroupMapper {
    /**
     * Any id other than 1 or 2, including 0 or a negative id, falls back to ALL.
     */
    fun toThemeGroup(id: Int): ThemeGroup {
        return when (id) {
            1 -> ThemeGroup.DAY
            2 -> ThemeGroup.NIGHT
            else -> ThemeGroup.ALL
        }
    }

    fun filterThemesByGroup(group: ThemeGroup): List<AppTheme> {
        // DAY_NIGHT themes are dropped before grouping, so even ALL never returns them.
        val all = AppTheme.values().filter { it.brightness() != ThemeBrightness.DAY_NIGHT }
        return when (group) {
            ThemeGroup.ALL -> all
            ThemeGroup.DAY -> all.filter { it.brightness() == ThemeBrightness.LIGHT }
            ThemeGroup.NIGHT -> all.filter { it.brightness() == ThemeBrightness.DARK }
        }
    }
}
