/*
 * Lists the actions the notifications view model handles: reload from the store, or change one
 * channel option, snooze or quick-add.
 */
package com.obnelor.reflog.features.settings.notifications

import actions.Action
import app.notification2.NotificationSettingOption

sealed class SettingsAction: Action {
    object Refresh: SettingsAction()
    data class UpdateOption(val option: NotificationSettingOption): SettingsAction()
    data class UpdateSnooze(val activated: Boolean): SettingsAction()
    data class UpdateQuickAdd(val activated: Boolean): SettingsAction()
}
