/*
 * Defaults the screen shows before the first refresh: snooze on, quick add off, and fixed channel
 * names the view model uses to load and match each channel option.
 */
package com.obnelor.reflog.features.settings.notifications

import app.notification.NotificationSettingOption

data class NotificationsOptionsState(
    val initialized: Boolean = false,
    val reminder: NotificationSettingOption = NotificationSettingOption(channel = "reminders"),
    val task: NotificationSettingOption = NotificationSettingOption(channel = "task_reminders"),
    val pinNote: NotificationSettingOption = NotificationSettingOption(channel = "pinned_notes"),
    val snoozeActivated: Boolean = true,
    val quickAddActivated: Boolean = false
)
