/*
 * Immutable list screen state whose defaults describe an uninitialized, empty list, collapsed
 * ended section, and creation-time clock.
 */
package com.obnelor.reflog.features.reminders.list

import app.reminder.model.Reminder2 as Reminder

import java.time.ZonedDateTime

data class ReminderListState(
    val initialized: Boolean = false,
    val items: List<Reminder> = emptyList(),
    val scheduledTime: Map<String, ZonedDateTime> = emptyMap(),
    val now: ZonedDateTime = ZonedDateTime.now(),
    val endedExpanded: Boolean = false
)
