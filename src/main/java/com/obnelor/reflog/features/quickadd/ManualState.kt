/*
 * Immutable value holding a quick-add entry's date, time, duration, priority, reminders, tags,
 * checklist items and recurrence, plus the set of locked attribute kinds and flags that record
 * dismissed defaults and an injected default reminder.
 */
package com.obnelor.reflog.features.quickadd

import app.scheduling.NoteAttrKind
import app.nlp.ParsedReminder
import priority.Priority
import app.tags.MiniTag as Tag
import java.time.LocalDate
import java.time.LocalTime

/**
 * Every property has a default, so ManualState() is the empty state; updates go through the
 * generated copy, and equality compares all fields.
 */
data class ManualState(
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val durationMinutes: Int? = null,
    val priority: Priority? = null,
    val reminders: List<ParsedReminder> = emptyList(),
    val tags: Map<String, Tag> = emptyMap(),
    val lockedFields: Set<NoteAttrKind> = emptySet(),
    val checklistItems: List<QuickAddChecklistItem> = emptyList(),
    val recurrence: com.obnelor.reflog.features.note.NoteRepetitionState? = null,
    val defaultProjectDismissed: Boolean = false,
    val defaultDateDismissed: Boolean = false,
    val defaultTimeDismissed: Boolean = false,
    val defaultDurationDismissed: Boolean = false,
    val defaultReminderInjected: Boolean = false,
)
