/*
 * Holds the user-set values of a note; every field defaults to null, or to an empty map for
 * reminders.
 */
package com.obnelor.reflog.features.note.attrs

import priority.Priority
import java.time.LocalDate
import java.time.LocalTime
import app.relative.SingleRelativeReminder as Reminder

data class NoteManualLayer(
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val durationSeconds: Int? = null,
    val priority: Priority? = null,
    val reminders: Map<String, Reminder> = emptyMap(),
    val defaultProjectId: String? = null
)
