/*
 * Pairs one reminder with its meta content, optional status label, tags and ended flag for
 * display.
 */
package com.obnelor.reflog.features.reminders.list

import app.model.MetaContent
import app.reminder.model.Reminder2
import app.reminders.status.StatusLabel
import app.tags.MiniTag

data class ReminderRow(
    val reminder: Reminder2,
    val meta: MetaContent,
    val status: StatusLabel?,
    val tags: List<MiniTag>,
    val ended: Boolean
)
