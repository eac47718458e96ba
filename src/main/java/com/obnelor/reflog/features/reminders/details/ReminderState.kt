/*
 * Holds an immutable snapshot of the reminder editor's values, with defaults describing a fresh
 * weekly reminder in create mode, so any change needs a copy.
 */
package com.obnelor.reflog.features.reminders.details

import app.reminder.model.Reminder2
import app.reminder.model.createReminder
import com.obnelor.reflog.features.tags.component.ManageTagsState as TagsState
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The defaults LocalTime.now(), LocalDate.now() and ZoneId.systemDefault() are evaluated on each
 * construction, so two instances built at different moments can differ unless those fields are
 * passed explicitly.
 */
data class ReminderState(
    val initialized: Boolean = false,
    val mode: ReminderEditMode = ReminderEditMode.CREATE,
    val reminder: Reminder2 = createReminder(0),
    val metadata: RepetitionMetadata = RepetitionMetadata.createDefault(),
    val alarmTime: LocalTime = LocalTime.now(),
    val repeatMode: RepeatMode = RepeatMode.WEEKLY,
    val createNoteWhenDone: Boolean = true,
    val showInTimeline: Boolean = true,
    val tags: TagsState = TagsState(),
    val reminderStartDate: LocalDate = LocalDate.now(),
    val startTimeFrozen: Boolean = true,
    val reminderEndTime: ZonedDateTime? = null,
    val timezone: ZoneId = ZoneId.systemDefault(),
    val savedTitle: String = "",
    val savedDescription: String = "",
    val durationSeconds: Int? = null,
)
