package com.obnelor.reflog.features.reminders.list

import app.duedate.TaskStatus
import app.reminder.model.Reminder2
import app.tags.MiniTag
import widgets.TaskMeta

/**
 * One card of the reminder list: the reminder, its meta lines, its due label (null when none can
 * be shown), its tags sorted by name, and whether it sits in the ended section.
 */
data class ReminderItemState(
    val reminder: Reminder2,
    val meta: TaskMeta,
    val dueStyle: TaskStatus?,
    val tags: List<MiniTag>,
    val ended: Boolean
)
