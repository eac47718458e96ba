/*
 * Defines tab customization actions: finish, reset, add or remove a tab type, and move a tab
 * between indexes.
 */
package com.obnelor.reflog.features.settings.tabs

import actions.Action

sealed class Bookmark2: Action {
    object Done: Bookmark2()

    object Reset: Bookmark2()

    data class AddTab(val tab: SettingsTab): Bookmark2()

    data class RemoveTab(val tab: SettingsTab): Bookmark2()

    data class ReorderTab(val from: Int, val to: Int): Bookmark2()
}
