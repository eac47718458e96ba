/*
 * Drives the tab-customisation screen: it loads the stored order into state, applies add, remove,
 * move and reset actions to it in memory, and writes the order back only on save. Tabs in state
 * always hold TIMELINE first and MORE last around the movable tabs. Each edit strips those fixed
 * ends, changes the movable part, then wraps it again. hasChanges turns on with each applied edit
 * and off after saving. A premium-access observer keeps hasNavBarAccess and isCustomOrder current
 * while the view model lives.
 */
package com.obnelor.reflog.features.settings.tabs

import actions.Action
import androidx.lifecycle.LiveData
import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.purchases.PremiumStatusRepository
import premium.PremiumFeature

class SettingsTabsViewModel(private val preferences: SettingsPreferences) :
    BaseViewModel2<SettingsTabsState>(buildState(preferences)) {

    init {
        // The initial state used a one-off access check. This collection updates both flags each
        // time access changes.
        launch {
            PremiumStatusRepository.observeFeatureAccess(PremiumFeature.NAV_BAR)
                .collect { hasAccess ->
                    val cur = state
                    val isCustom = isCustomTabOrder(hasAccess, preferences)
                    setState(cur.copy(hasNavBarAccess = hasAccess, isCustomOrder = isCustom))
                }
        }
    }

    /** The screen's state as LiveData (from the state holder). */
    fun liveState(): LiveData<SettingsTabsState> = stateLiveData

    /** The state the screen shows until the LiveData emits: the current one. */
    fun initialState(): SettingsTabsState = state

    fun dispatchAction(action: Action) = postAction(action)

    /**
     * The NAV_BAR feature was bought from this screen: the tabs can be customised now, so the
     * stored order no longer counts as a locked custom order.
     */
    fun onPremiumUnlocked() {
        setState(state.copy(hasNavBarAccess = true, isCustomOrder = false))
    }

    fun saveTabs() {
        Analytics.log(AnalyticsEvents.customizeTabsSave)
        // Only movable tabs are stored. The fixed ends are added back whenever state is built.
        val reorderable = state.getReorderableTabs()
        preferences.setNavTabsOrder(SettingsTab.serialize(reorderable))
        setState(state.copy(hasChanges = false))
        // Emitted after the preference write and the state update.
        emit(CustomizeTabsAction.SaveDone)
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
     * Drops TIMELINE and MORE, leaving the part the user edits.
     */
    private fun SettingsTabsState.getReorderableTabs(): List<SettingsTab> = tabs.filter { !it.fixed }

    private fun List<SettingsTab>.withFixedTabs(): List<SettingsTab> =
        listOf(SettingsTab.TIMELINE) + this + listOf(SettingsTab.MORE)

    private fun addTab(settingsTab: SettingsTab) {
        val cur = state
        // The new tab is appended at the end. With BOARD and UNPLANNED shown, adding NOTES gives 3
        // + 2 = 5 and is accepted. A fourth movable tab would give 6 and is ignored, with no state
        // change or log.
        val updated = cur.getReorderableTabs() + settingsTab

        // TIMELINE and MORE always take two of the five slots.
        if (updated.size + 2 <= 5) {
            Analytics.log(AnalyticsEvents.customizeTabsAddTab(settingsTab))
            setState(
                cur.copy(
                    tabs = updated.withFixedTabs(),
                    hiddenTabs = cur.hiddenTabs - settingsTab,
                    hasChanges = true
                )
            )
        }
    }

    private fun removeTab(settingsTab: SettingsTab) {
        // Fixed tabs cannot be hidden, so the request is ignored before any logging.
        if (settingsTab.fixed) return

        Analytics.log(AnalyticsEvents.customizeTabsRemoveTab(settingsTab))
        val cur = state
        val updated = cur.getReorderableTabs() - settingsTab

        setState(
            cur.copy(
                tabs = updated.withFixedTabs(),
                hiddenTabs = (cur.hiddenTabs + settingsTab).sortedWith(OrdinalComparator()),
                hasChanges = true
            )
        )
    }

    private fun moveTab(from: Int, to: Int) {
        val updated = state.getReorderableTabs().toMutableList()
        // Indices count within the movable list, so index 0 is the tab right after TIMELINE.
        // Out-of-range moves are ignored. For example, [BOARD, UNPLANNED, NOTES] moved from 0 to 2
        // gives [UNPLANNED, NOTES, BOARD].
        if (from in updated.indices && to in updated.indices) {
            val item = updated.removeAt(from)
            updated.add(to, item)
            val cur = state
            setState(cur.copy(tabs = updated.withFixedTabs(), hasChanges = true))
        }
    }

    private fun resetTabs() {
        Analytics.log(AnalyticsEvents.customizeTabsReset)
        // Only state changes here. The stored order stays as it was until saveTabs runs.
        val default = SettingsTab.defaultTabs
        val cur = state
        setState(
            cur.copy(
                tabs = default.withFixedTabs(),
                hiddenTabs = SettingsTab.allTabs.filter { !default.contains(it) },
                hasChanges = true
            )
        )
    }

    companion object {
        private fun buildState(pref: SettingsPreferences): SettingsTabsState {
            // Read once here. The collector in init replaces this value with later ones.
            val access = PremiumStatusRepository.hasFeatureAccess(PremiumFeature.NAV_BAR)
            val tabsSerialized = pref.getNavTabsOrder()
            // Without access, the defaults are shown whatever order is stored.
            val visibleTabs = SettingsTab.getVisibleTabs(access, tabsSerialized)
            return SettingsTabsState(
                tabs = listOf(SettingsTab.TIMELINE) + visibleTabs + listOf(SettingsTab.MORE),
                hiddenTabs = SettingsTab.allTabs.filter { !visibleTabs.contains(it) },
                hasNavBarAccess = access,
                isCustomOrder = isCustomTabOrder(access, pref)
            )
        }

        // True when tabs were customised but the nav bar feature is not available.
        private fun isCustomTabOrder(hasAccess: Boolean, pref: SettingsPreferences): Boolean {
            if (hasAccess) return false
            // Nothing stored parses to the defaults, so it counts as not custom. An empty stored
            // string parses to an empty list and does count.
            return SettingsTab.parseTabs(pref.getNavTabsOrder()) != SettingsTab.defaultTabs
        }
    }
}
