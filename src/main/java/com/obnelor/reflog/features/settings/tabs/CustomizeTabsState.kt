/*
 * Holds the screen's ordered active tabs, its unused customizable tabs, and its premium and save
 * flags.
 */
package com.obnelor.reflog.features.settings.tabs

data class CustomizeTabsState(
    val activeTabs: List<SettingsTab>,
    val availableTabs: List<SettingsTab>,
    val isPremiumUser: Boolean,
    val hasUnsavedChanges: Boolean = false,
    val hasSavedCustomConfig: Boolean = false
)
