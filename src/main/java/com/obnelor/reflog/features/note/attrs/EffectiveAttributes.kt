/*
 * Holds the resolved values of a note: due timestamp, duration, priority, reminders, and which
 * reminder ids are manual.
 */
package com.obnelor.reflog.features.note.attrs

import due.DueTimestamp
import priority.Priority
import app.relative.SingleRelativeReminder as Reminder

data class EffectiveAttributes(
    val timestamp: DueTimestamp?,
    val durationSeconds: Int?,
    val priority: Priority,
    val reminders: Map<String, Reminder>,
    val manualReminderIds: Set<String>
)
