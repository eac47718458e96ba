/*
 * Computes the values that quick add treats as effective for a note by combining manual edits,
 * attributes parsed from the typed text, and defaults. Date, time, duration and priority all come
 * from resolveAttributes, which rebuilds its input from the state on each call. The project and
 * reminders are resolved separately. Reminder eligibility itself depends on the resolved date and
 * time.
 */
package com.obnelor.reflog.features.quickadd

import app.attributes.ReminderMerger
import v8.ResolvedTaskAttributes
import app.attributes.TaskAttribute
import v8.TaskAttributeResolver
import app.attributes.TaskAttributesInput
import app.attributes.TaskAttributesResolver
import app.autocomplete.ParsedReminder
import app.autocomplete.ReminderType
import priority.Priority
import app.schedule.Schedule
import notes.NoteType as ItemType
import app.text.u_2
import xk.f_2
import xk.h_2

/**
 * A reminder passes only if every part it needs resolves, so a reminder that requires a time is
 * rejected while no time resolves.
 */
private fun QuickAddUiState.matchesReminder(reminder: ParsedReminder) =
    (!reminder.requiresDate || effectiveDate() != null)
        && (!reminder.requiresTime || effectiveTime() != null)

private fun QuickAddUiState.defaultReminder(): ParsedReminder? {
    // Only tasks can get a default reminder.
    if (noteType != ItemType.TASK) {
        return null
    }
    val pattern = defaultReminderPattern ?: return null
    val schedule = Schedule.of(effectiveDate(), effectiveTime()) ?: return null
    // Chooses between a reminder before the event and one on the day.
    val isBefore = u_2.k0(pattern, "r", false, 2, null)
    // A before-style reminder needs the schedule's time anchor and an on-day reminder needs its
    // day anchor; without the matching anchor no default is produced.
    if (if (isBefore) schedule.timeAnchor != null else schedule.dayAnchor != null) {
        return ParsedReminder(
            "quickadd_default_reminder",
            "",
            if (isBefore) ReminderType.BEFORE else ReminderType.ON_DAY,
            pattern,
            null,
            !isBefore,
            isBefore,
            isDefault = true
        )
    }
    return null
}

fun QuickAddUiState.effectiveDate(): f_2? {
    return resolveAttributes().date
}

fun QuickAddUiState.effectiveDurationMinutes(): Int? {
    // Integer division drops the remainder, so 90 seconds gives 1 minute.
    return resolveAttributes().durationSeconds?.let { it / 60 }
}

fun QuickAddUiState.effectivePriority() = resolveAttributes().priority

/**
 * A parsed project wins; otherwise the default applies unless the user dismissed it.
 */
fun QuickAddUiState.effectiveProjectId(): String? {
    val projectId = parsed.projectId
    if (projectId == null) {
        if (manual.defaultProjectDismissed) {
            return null
        }
        return defaultProjectId
    }
    return projectId
}

fun QuickAddUiState.effectiveReminders(): List<ParsedReminder> {
    // Manual and parsed reminders are merged by identifier under reminderLimit, with the isDefault
    // flag and matchesReminder supplied as predicates.
    return ReminderMerger.merge(
        manual.reminderList,
        parsed.reminderList,
        { it.identifier },
        reminderLimit,
        { it.isDefault },
        { matchesReminder(it) }
    )
}

fun QuickAddUiState.effectiveTime(): h_2? {
    return resolveAttributes().time
}

private fun QuickAddUiState.resolveAttributes(): ResolvedTaskAttributes {
    // The settings default time only applies when a date resolves.
    val settingsTime = if (TaskAttributeResolver.resolve(
            TaskAttribute.DATE,
            manual.firstLock,
            manual.date,
            parsed.date,
            if (manual.defaultDateDismissed) null else defaultDate
        ) != null
    ) settingsDefaultTime else null

    // Minute values are multiplied by 60 so every duration source is in seconds. Dismissed
    // defaults and an unprioritized parse are passed as null.
    return TaskAttributesResolver.resolve(
        TaskAttributesInput(
            manual.firstLock,
            manual.date,
            parsed.date,
            if (manual.defaultDateDismissed) null else defaultDate,
            manual.time,
            parsed.time,
            if (manual.defaultTimeDismissed) null else defaultTime ?: settingsTime,
            manual.durationMinutes?.let { it * 60 },
            parsed.durationSeconds,
            if (!manual.defaultDurationDismissed) defaultDurationMinutes?.let { it * 60 } else null,
            manual.priority,
            parsed.priorityLevel.takeIf { it != Priority.UNPRIORITZED },
            null
        )
    )
}
