/*
 * Works out the Quick Add task's effective date, time, duration, priority, project and reminders
 * from a QuickAddUiState. It layers manual input, parsed text and saved defaults. Every attribute
 * getter calls buildTask, which passes all layers to TaskAttributesResolver again each time.
 * Reminders go through GatedValueMerger and are kept only when the date or time they need
 * resolves.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.ui.text.input.TextFieldValue
import app.nlp.ParsedReminder
import app.nlp.ReminderType
import notes.NoteType
import priority.Priority
import app.scheduling.FieldValueResolver
import app.scheduling.GatedValueMerger
import app.scheduling.NoteAttrKind
import app.scheduling.ResolvedTaskAttributes
import app.scheduling.TaskAttributeLayers
import app.scheduling.TaskAttributesResolver
import java.time.LocalDate
import java.time.LocalTime

/**
 * Compares reminderLimit directly with 3, so any limit of 3 or more gives false.
 */
internal fun QuickAddUiState.isReminderBelowLimit(): Boolean {
    return reminderLimit < 3
}

/**
 * Merges with no cap and counts only non-default eligible reminders, so a default reminder never
 * adds to the count. For example, limit 2 with three manual or parsed reminders whose required
 * date and time resolve gives 3 > 2, so true.
 */
internal fun QuickAddUiState.isOverReminderLimit(): Boolean {
    val count = GatedValueMerger
        .mergeEligible(
            manualValues = manual.reminders,
            parsedValues = parsed.reminders,
            key = ParsedReminder::id,
            limit = null,
            isDefault = { it.isDefault },
            isEligible = { reminder ->
                (!reminder.requiresDate || getDate() != null) && (!reminder.requiresTime || getTime() != null)
            }
        )
        .count { !it.isDefault }
    return count > reminderLimit
}

/**
 * Uses the same eligibility rule as isOverReminderLimit but passes reminderLimit as the cap, so it
 * returns the capped list rather than a count.
 */
internal fun QuickAddUiState.getEffectiveReminders(): List<ParsedReminder> {
    return GatedValueMerger.mergeEligible(
        manualValues = manual.reminders,
        parsedValues = parsed.reminders,
        key = ParsedReminder::id,
        limit = reminderLimit,
        isDefault = { it.isDefault },
        isEligible = { reminder ->
            (!reminder.requiresDate || getDate() != null) && (!reminder.requiresTime || getTime() != null)
        }
    )
}

/**
 * Create preemptive default reminder ParsedReminder from saved settings when the conditions are met
 *
 * Returns null if:
 * - Note type is not NoteType.TASK
 * - Default reminder pattern is not configured
 * - Required date/time cannot be resolved
 */
internal fun QuickAddUiState.createDefaultReminder(): ParsedReminder? {
    if (noteType != NoteType.TASK) return null
    val reminderPattern = defaultReminderPattern ?: return null
    val date = getDate() ?: return null
    val time = getTime()
    // A pattern containing "r" becomes a BEFORE reminder that needs a time; any other pattern
    // becomes ON_DAY and needs a date. The date was already required above, so only a time-based
    // pattern can still fail the check that follows.
    val isTimeBased = reminderPattern.contains("r")
    val hasRequiredField = if (isTimeBased) time != null else date != null
    if (!hasRequiredField) return null
    return ParsedReminder(
        id = "quickadd_default_reminder",
        text = "",
        type = if (isTimeBased) ReminderType.BEFORE else ReminderType.ON_DAY,
        relativeTime = reminderPattern,
        nowPlusMinutes = null,
        requiresDate = !isTimeBased,
        requiresTime = isTimeBased,
        isDefault = true
    )
}

internal fun QuickAddUiState.getDate(): LocalDate? {
    return buildTask().date
}

internal fun QuickAddUiState.getTime(): LocalTime? {
    return buildTask().time
}

/**
 * Integer division truncates: 90 seconds gives 1, and 59 seconds gives 0.
 */
internal fun QuickAddUiState.getDurationMinutes(): Int? {
    return buildTask().durationSeconds?.let { it / 60 }
}

internal fun QuickAddUiState.getPriority(): Priority? {
    return buildTask().priority
}

/**
 * A parsed UNPRIORITZED priority is passed as null, the same as no parsed priority.
 */
private fun QuickAddUiState.buildTask(): ResolvedTaskAttributes {
    // The settings default time only applies when some date resolves
    val baseDefaultTime = if (FieldValueResolver.resolve<LocalDate>(
            NoteAttrKind.DATE,
            manual.lockedFields,
            manual.date,
            parsed.date,
            defaultDate.takeUnless { manual.defaultDateDismissed }
        ) != null
    ) {
        settingsDefaultTime
    } else {
        null
    }

    // Durations are passed to the resolver in seconds
    return TaskAttributesResolver.resolve(
        TaskAttributeLayers(
            manual.lockedFields,
            manual.date,
            parsed.date,
            defaultDate.takeUnless { manual.defaultDateDismissed },
            manual.time,
            parsed.time,
            when {
                // Dismissing the default time suppresses both defaultTime and the settings
                // fallback in baseDefaultTime.
                manual.defaultTimeDismissed -> null
                else -> defaultTime ?: baseDefaultTime
            },
            manual.durationMinutes?.let { it.toInt() * 60 },
            parsed.durationSeconds,
            when {
                // Minutes become seconds here, so 30 becomes 1800.
                manual.defaultDurationDismissed -> null
                else -> defaultDurationMinutes?.let { it * 60 }
            },
            manual.priority,
            parsed.priority.takeUnless { it == Priority.UNPRIORITZED },
            null
        )
    )
}

/**
 * A parsed project wins; otherwise defaultProjectId, unless the user dismissed it.
 */
internal fun QuickAddUiState.getProjectId(): String? {
    return parsed.projectId ?: if (manual.defaultProjectDismissed) {
        null
    } else {
        defaultProjectId
    }
}

/**
 * Swaps the composing span for the same number of spaces, so the text's length and offsets stay
 * unchanged. For example, "buy milk" composing 4 to 8 returns "buy" followed by five spaces.
 */
internal fun TextFieldValue.trimComposition(): String {
    val range = composition
    if (range == null || range.collapsed) return text
    // Clamping keeps replaceRange within the text, and an end before start gives an empty
    // replacement.
    val start = range.start.coerceIn(0, text.length)
    val end = range.end.coerceIn(start, text.length)
    val whitespace = " ".repeat(end - start)
    return text.replaceRange(start, end, whitespace)
}
