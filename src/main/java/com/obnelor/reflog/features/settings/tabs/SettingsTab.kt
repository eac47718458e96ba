/*
 * Defines the app's navigation tabs, each with a key string used for storage, and converts between
 * a tab list and a comma-separated key string. TIMELINE and MORE are marked fixed and are left out
 * of the movable set. parseTabs and getVisibleTabs work out which movable tabs to show from a
 * stored string and an access flag.
 */
package com.obnelor.reflog.features.settings.tabs

import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources

enum class SettingsTab(
    val key: String,
    val titleRes: Int,
    val iconRes: Int,
    val fixed: Boolean = false
) {
    TIMELINE("timeline", AppStrings.I2, DrawableResources.E1, fixed = true),
    BOARD("board", AppStrings.G2, DrawableResources.g1),
    UNPLANNED("unplanned_tasks", AppStrings.J2, DrawableResources.F),
    NOTES("notes", AppStrings.v8, DrawableResources.Z0),
    SEARCH("search", AppStrings.y8, DrawableResources.t1),
    TAGS("tags", AppStrings.A8, DrawableResources.U0),
    TEMPLATES("templates", AppStrings.B8, DrawableResources.y0),
    REPEATING_REMINDERS("repeating_reminders", AppStrings.w8, DrawableResources.w0),
    REPEATING_TASKS("repeating_tasks", AppStrings.x8, DrawableResources.P0),
    STATISTICS("statistics", AppStrings.z8, DrawableResources.K),
    MORE("settings", AppStrings.H2, DrawableResources.y, fixed = true);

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
