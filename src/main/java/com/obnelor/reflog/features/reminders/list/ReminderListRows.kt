package com.obnelor.reflog.features.reminders.list

/** Row of the legacy reminder list that offers the battery optimization settings. */
object BatteryOptimization

/** Row of the legacy reminder list shown while the reminders' notifications are blocked. */
object BlockedNotificationsItem

/** Header row above the ended reminders of the legacy reminder list. */
object ExpiredHeader
