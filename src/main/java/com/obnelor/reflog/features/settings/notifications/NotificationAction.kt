/*
 * Actions the notification settings screen sends to its view model: reload everything, or change
 * one channel option, the snooze switch or quick add.
 */
package com.obnelor.reflog.features.settings.notifications

import actions.Action
import app.notification.NotificationSettingOption

sealed class NotificationsAction : Action {

    object Refresh : NotificationsAction()

    data class UpdateOption(val option: NotificationSettingOption) : NotificationsAction()

    data class UpdateSnooze(val activated: Boolean) : NotificationsAction()

    data class UpdateQuickAdd(val activated: Boolean) : NotificationsAction()
}
