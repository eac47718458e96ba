/*
 * Holds and edits the user's tab-bar layout. The first state comes from the stored custom tabs and
 * the NAV_BAR purchase gate, and a collector keeps the premium flags current afterwards. Add,
 * remove, reorder and reset change only the unlocked tabs and then wrap them again with TIMELINE
 * and MORE. Each of these marks unsaved changes, and nothing is stored until saveTabs runs.
 */
package com.obnelor.reflog.features.settings.tabs

import actions.Action
import analytics.AnalyticsEvents
import analytics.logEvent
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.purchases.PurchaseGate
import premium.PremiumFeature as Feature

class CustomizeTabsViewModel(
    private val preferences: SettingsPreferences
) : ValueViewModel<CustomizeTabsState>(buildState(preferences)) {

    companion object {
        private fun buildState(preferences: SettingsPreferences): CustomizeTabsState {
            val isPremium = PurchaseGate.isEnabled(Feature.NAV_BAR)
            val customTabsProperty = preferences.getCustomTabs()
            val enabledTabs = SettingsTab.getEnabledTabs(isPremium, customTabsProperty)
            // The active list starts with TIMELINE and ends with MORE, the same shape that
            // buildTabOrder produces. Every customizable tab not already enabled is offered as
            // available.
            val fullActiveTabs = listOf(SettingsTab.TIMELINE) + enabledTabs + listOf(SettingsTab.MORE)
            val availableTabs = SettingsTab.getCustomizableTabs().filterNot { it in enabledTabs }

            return CustomizeTabsState(
                activeTabs = fullActiveTabs,
                availableTabs = availableTabs,
                isPremiumUser = isPremium,
                hasUnsavedChanges = false,
                hasSavedCustomConfig = hasCustomConfigFor(isPremium, preferences)
            )
        }

        /**
         * Gives true only for a non-premium user whose stored layout differs from getDefaultTabs.
         * A premium user always gets false.
         */
        private fun hasCustomConfigFor(isPremium: Boolean, preferences: SettingsPreferences): Boolean {
            if (isPremium) return false
            val customTabsProperty = preferences.getCustomTabs()
            val customTabs = SettingsTab.propertyToList(customTabsProperty)
            return customTabs != SettingsTab.getDefaultTabs()
        }
    }

    /**
     * Runs on each NAV_BAR emission, so a purchase made while the screen is open updates both
     * flags. The tab lists being edited are left untouched.
     */
    init {
        launch {
            PurchaseGate.featureFlow(Feature.NAV_BAR).collect { isPremium ->
                val hasCustom = hasCustomConfigFor(isPremium, preferences)
                updateState(currentValue.copy(
                    isPremiumUser = isPremium,
                    hasSavedCustomConfig = hasCustom
                ))
            }
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is TabsAction.AddTab -> addTab(action.tab)
            is TabsAction.RemoveTab -> removeTab(action.tab)
            is TabsAction.ReorderTab -> moveTab(action.from, action.to)
            is TabsAction.ResetTabs -> resetTabs()
            is TabsAction.SaveTabs -> saveTabs()
        }
    }

    /**
     * Drops locked tabs, leaving the editable section that moveTab indexes and saveTabs stores.
     */
    private fun getMovableTabs(): List<SettingsTab> {
        return currentValue.activeTabs.filter { !it.locked }
    }

    private fun buildTabOrder(movableTabs: List<SettingsTab>): List<SettingsTab> {
        return listOf(SettingsTab.TIMELINE) + movableTabs + listOf(SettingsTab.MORE)
    }

    private fun addTab(tab: SettingsTab) {
        val movableTabs = getMovableTabs().toMutableList()
        movableTabs.add(tab)
        // The two locked tabs count towards the limit of five.
        val totalTabs = movableTabs.size + 2
        // With three movable tabs, adding one gives 4 + 2 = 6, which is over five. In that case
        // nothing is logged or changed.
        if (totalTabs <= 5) {
            logEvent(AnalyticsEvents.tabAdded(tab))
            updateState(currentValue.copy(
                activeTabs = buildTabOrder(movableTabs),
                availableTabs = currentValue.availableTabs.minus(tab),
                hasUnsavedChanges = true
            ))
        }
    }

    /**
     * Locked tabs are rejected before logging, so they never move into availableTabs.
     */
    private fun removeTab(tab: SettingsTab) {
        if (tab.locked) return
        logEvent(AnalyticsEvents.tabRemoved(tab))
        val movableTabs = getMovableTabs().minus(tab)
        updateState(currentValue.copy(
            activeTabs = buildTabOrder(movableTabs),
            availableTabs = currentValue.availableTabs.plus(tab).sortedWith(OrdinalComparator()),
            hasUnsavedChanges = true
        ))
    }

    /**
     * The indices refer to movable tabs only. For example, with [A, B, C], moveTab(0, 2) gives [B,
     * C, A]. An out-of-range index changes nothing.
     */
    private fun moveTab(from: Int, to: Int) {
        val movableTabs = getMovableTabs().toMutableList()
        if (from in movableTabs.indices && to in movableTabs.indices) {
            val item = movableTabs.removeAt(from)
            movableTabs.add(to, item)
            updateState(currentValue.copy(activeTabs = buildTabOrder(movableTabs), hasUnsavedChanges = true))
        }
    }

    /**
     * Restores the defaults in memory only, so the user must still save for them to be stored.
     */
    private fun resetTabs() {
        logEvent(AnalyticsEvents.getCustomizeTabsReset())
        val currentState = currentValue
        val defaultTabs = SettingsTab.getDefaultTabs()

        val newActiveTabs = buildTabOrder(defaultTabs)

        val newAvailableTabs = SettingsTab.getCustomizableTabs()
            .filterNot { it in defaultTabs }

        updateState(currentState.copy(
            activeTabs = newActiveTabs,
            availableTabs = newAvailableTabs,
            hasUnsavedChanges = true
        ))
    }

    /**
     * Stores only the unlocked tabs, and buildState adds TIMELINE and MORE back on the next load.
     * The flag is cleared before SaveDone is posted.
     */
    fun saveTabs() {
        logEvent(AnalyticsEvents.getCustomizeTabsSave())
        val movableTabs = getMovableTabs()
        val tabsProperty = SettingsTab.listToProperty(movableTabs)
        preferences.setCustomTabs(tabsProperty)
        updateState(currentValue.copy(hasUnsavedChanges = false))
        postEvent(CustomizeTabsAction.SaveDone)
    }

    /**
     * Compares tabs by ordinal for the available-list sort.
     */
    class OrdinalComparator : Comparator<SettingsTab> {
        override fun compare(o1: SettingsTab, o2: SettingsTab): Int {
            return compareValues(o1.ordinal, o2.ordinal)
        }
    }
}
