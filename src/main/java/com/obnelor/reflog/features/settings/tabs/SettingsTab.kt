/*
 * Defines the app's navigation tabs, each with a key string used for storage, and converts between
 * a tab list and a comma-separated key string. TIMELINE and MORE are marked fixed and are left out
 * of the movable set. parseTabs and getVisibleTabs work out which movable tabs to show from a
 * stored string and an access flag.
 */
package com.obnelor.reflog.features.settings.tabs

import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.R

enum class SettingsTab(
    val key: String,
    val titleRes: Int,
    val iconRes: Int,
    val fixed: Boolean = false
) {
    TIMELINE("timeline", R.string.nav_timeline, DrawableResources.E1, fixed = true),
    BOARD("board", R.string.nav_board, DrawableResources.g1),
    UNPLANNED("unplanned_tasks", R.string.nav_unplanned, DrawableResources.F),
    NOTES("notes", R.string.nav_notes, DrawableResources.Z0),
    SEARCH("search", R.string.nav_search, DrawableResources.t1),
    TAGS("tags", R.string.nav_tags, DrawableResources.U0),
    TEMPLATES("templates", R.string.nav_templates, DrawableResources.y0),
    REPEATING_REMINDERS("repeating_reminders", R.string.nav_repeating_reminders, DrawableResources.w0),
    REPEATING_TASKS("repeating_tasks", R.string.nav_repeating_tasks, DrawableResources.P0),
    STATISTICS("statistics", R.string.nav_statistics, DrawableResources.K),
    MORE("settings", R.string.nav_settings, DrawableResources.y, fixed = true);

    companion object {
        /**
         * Shown when nothing is stored or access is missing. The view model also uses it as the
         * reset target.
         */
        val defaultTabs: List<SettingsTab> = listOf(BOARD, UNPLANNED)

        /**
         * Computed once in declaration order, so hidden-tab lists built from it follow the enum
         * order.
         */
        private val movableTabs: List<SettingsTab> = entries.filter { !it.fixed }

        val allTabs: List<SettingsTab>
            get() = movableTabs

        /**
         * Searches every entry, fixed ones included, and returns null for an unknown key.
         */
        fun findByKey(key: String): SettingsTab? = entries.firstOrNull { it.key == key }

        /**
         * Null means nothing is stored, so the defaults apply. An empty string is a stored choice
         * of no movable tabs. Otherwise keys are trimmed and unknown ones dropped, so "board,
         * notes,x" gives [BOARD, NOTES].
         */
        fun parseTabs(serialized: String?): List<SettingsTab> {
            if (serialized == null) {
                return defaultTabs
            }
            if (serialized.isEmpty()) {
                return emptyList()
            }
            return serialized.split(",")
                .mapNotNull { findByKey(it.trim()) }
        }

        fun getVisibleTabs(hasNavBarAccess: Boolean, serialized: String?): List<SettingsTab> {
            return if (hasNavBarAccess) {
                parseTabs(serialized)
            } else {
                defaultTabs
            }
        }

        /**
         * [BOARD, NOTES] gives "board,notes". An empty list gives an empty string, which parses
         * back to an empty list, not to the defaults.
         */
        fun serialize(tabs: List<SettingsTab>): String = tabs.joinToString(",") { it.key }
    }
}
