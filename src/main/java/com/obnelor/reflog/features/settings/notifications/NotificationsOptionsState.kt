/*
 * Holds the notifications settings screen state: one option per notification channel, plus snooze
 * and quick-add flags, with initialized false until the view model first loads from the store.
 */
package com.obnelor.reflog.features.settings.notifications

import app.notification2.NotificationSettingOption

/**
 * The channel strings given here are the keys the view model reloads and matches updates against.
 */
data class NotificationsOptionsState(
        val initialized: Boolean = false,
        val reminder: NotificationSettingOption = NotificationSettingOption(channel = "reminders"),
        val task: NotificationSettingOption = NotificationSettingOption(channel = "task_reminders"),
        val pinNote: NotificationSettingOption = NotificationSettingOption(channel = "pinned_notes"),
        val snoozeActivated: Boolean = true,
        val quickAddActivated: Boolean = false
)
