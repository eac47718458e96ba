/*
 * Checks repeat settings by mode and returns an error with a type key and a string-resource
 * message, or null when the settings pass.
 */
package com.obnelor.reflog.features.reminders

import com.obnelor.reflog.R
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.ui.TextResources

object ReminderValidation {
fun validateRepeatSettings(
    metadata: RepetitionMetadata,
    mode: RepeatMode,
    weekdays: List<Int>
): ReminderMetadataValidationError? = metadata.validate(mode, weekdays)

private fun RepetitionMetadata.validate(
    mode: RepeatMode,
    weekdays: List<Int>
): ReminderMetadataValidationError? {
    // INVALID always fails and DAILY always passes. Monthly days must be non-empty and all lie in
    // 1..31, and yearly days only need to be non-empty. The weekly rule reads the separate
    // weekdays argument, not the metadata's weekly list, and needs exactly seven flags with at
    // least one equal to 1.
    when (mode) {
        RepeatMode.INVALID -> {
            return ReminderMetadataValidationError(
                type = "invalid_mode",
                message = TextResources.fromResId(R.string.error_select_repeat)
            )
        }

        RepeatMode.DAILY -> {
            // NO-OP
        }

        RepeatMode.MONTHLY -> {
            if (daysOfMonth.isEmpty() || !daysOfMonth.all { it in 1..31 }) {
                return ReminderMetadataValidationError(
                    type = "month_day",
                    message = TextResources.fromResId(R.string.error_select_deadline_days)
                )
            }
        }

        RepeatMode.WEEKLY -> {
            if (weekdays.size != 7 || weekdays.isEmpty() || weekdays.all { it != 1 }) {
                return ReminderMetadataValidationError(
                    type = "weekdays",
                    message = TextResources.fromResId(R.string.error_select_deadline_weekly)
                )
            }
        }

        RepeatMode.YEARLY -> {
            if (daysOfYear.isEmpty()) {
                return ReminderMetadataValidationError(
                    type = "year_day",
                    message = TextResources.fromResId(R.string.error_select_deadline_year_day)
                )
            }
        }
    }

    return null
}
}
