/*
 * Holds the timeline's reminders and each one's user action by string key, both empty by default.
 */
package com.obnelor.reflog.features.timeline

import app.reminder.model.Reminder2
import com.obnelor.reflog.core.db.entity.ReminderUserAction

data class TimelineReminders(
        val reminders: List<Reminder2> = emptyList(),
        val actions: Map<String, ReminderUserAction> = emptyMap()
)
