/*
 * Flags choosing which warning banners the reminder list shows.
 */
package com.obnelor.reflog.features.reminders.list

data class ReminderBannersState(
    val notificationBlocked: Boolean = false,
    val batteryOptimized: Boolean = false
)
