/*
 * Checks that a repeat rule has the data its mode needs. It returns an error with a key and a
 * message resource, or null when the rule is valid.
 */
package com.obnelor.reflog.features.reminders

import com.obnelor.reflog.R
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.ui.TextResources

object ReminderValidator {
fun validateRepeat(
    c: RepetitionMetadata,
    mode: RepeatMode,
    weekdays: List<Int>
): ReminderMetadataValidationError? {
    val resource = when (mode) {
        RepeatMode.INVALID -> R.string.error_select_repeat
            .let { ReminderMetadataValidationError("invalid_mode", TextResources.fromResId(it)) }
        // Daily needs no extra data and always passes.
        RepeatMode.DAILY -> null
        RepeatMode.WEEKLY -> R.string.error_select_deadline_weekly
            .takeIf { weekdays.size != 7 || weekdays.isEmpty() || !weekdays.any { day -> day == 1 } }
            ?.let { ReminderMetadataValidationError("weekdays", TextResources.fromResId(it)) }
        RepeatMode.MONTHLY -> R.string.error_select_deadline_days
            .takeIf { c.daysOfMonth.isEmpty() || c.daysOfMonth.any { day -> day !in 1..31 } }
            ?.let { ReminderMetadataValidationError("month_day", TextResources.fromResId(it)) }
        RepeatMode.YEARLY -> if (c.daysOfYear.isEmpty()) ReminderMetadataValidationError(
            "year_day",
            TextResources.fromResId(R.string.error_select_deadline_year_day)
        ) else null
    }

    return resource
}
}
