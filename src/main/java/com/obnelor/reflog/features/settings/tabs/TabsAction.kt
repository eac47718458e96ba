/*
 * Lists the actions the tab customization screen can dispatch: adding, removing and reordering
 * tabs, plus resetting and saving the whole set.
 */
package com.obnelor.reflog.features.settings.tabs

import actions.Action
sealed class TabsAction : Action {
    data class AddTab(val tab: SettingsTab) : TabsAction()
    data class RemoveTab(val tab: SettingsTab) : TabsAction()
    data class ReorderTab(val from: Int, val to: Int) : TabsAction()
    object ResetTabs : TabsAction()
    object SaveTabs : TabsAction()
}
