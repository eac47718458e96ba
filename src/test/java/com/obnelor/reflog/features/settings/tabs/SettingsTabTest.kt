package com.obnelor.reflog.features.settings.tabs

import org.junit.Assert.assertEquals
import org.junit.Test

/** Which movable tabs the bottom bar shows, from the stored key list and NAV_BAR access. */
class SettingsTabTest {

    @Test
    fun storedOrderNeedsNavBarAccess() {
        val stored = SettingsTab.serialize(listOf(SettingsTab.STATISTICS, SettingsTab.NOTES))
        assertEquals("statistics,notes", stored)
        assertEquals(listOf(SettingsTab.STATISTICS, SettingsTab.NOTES), SettingsTab.getVisibleTabs(true, stored))
        // Without premium access the stored choice is ignored.
        assertEquals(listOf(SettingsTab.BOARD, SettingsTab.UNPLANNED), SettingsTab.getVisibleTabs(false, stored))
    }

    @Test
    fun parseKeepsKnownKeysAndTellsNothingStoredFromEmpty() {
        assertEquals(listOf(SettingsTab.BOARD, SettingsTab.NOTES), SettingsTab.parseTabs("board, notes,x"))
        assertEquals(SettingsTab.defaultTabs, SettingsTab.parseTabs(null))
        assertEquals(emptyList<SettingsTab>(), SettingsTab.parseTabs(""))
        // The fixed tabs are never offered for moving.
        assertEquals(false, SettingsTab.allTabs.any { it.fixed })
    }
}
