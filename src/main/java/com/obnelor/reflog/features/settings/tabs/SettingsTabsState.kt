/*
 * Immutable snapshot of the tab editor: shown tabs, hidden tabs, access and change flags.
 */
package com.obnelor.reflog.features.settings.tabs

data class SettingsTabsState(
    val tabs: List<SettingsTab>,
    val hiddenTabs: List<SettingsTab>,
    val hasNavBarAccess: Boolean,
    val hasChanges: Boolean = false,
    val isCustomOrder: Boolean
)
