package com.obnelor.reflog.features.reminders.list

/**
 * The reminder list screen's route, as the deep links, banners and the user page open it.
 */
typealias RepeatingRemindersRoute = ReminderListScreen
