package app.reminder.model

import repetition.RepeatMode
import repetition.RepetitionValidator
import repetition.RepetitionValidity
import time.util.DateUtils
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

fun Reminder2.evaluate(now: ZonedDateTime): RepetitionValidity {
    if (repeatMode == RepeatMode.INVALID) {
        return RepetitionValidity(
                valid = false,
                description = "invalid repeat mode"
        )
    }

    if (!enabled) {
        return RepetitionValidity(
                valid = false,
                description = "reminder is disabled"
        )
    }

    // Strictly later only, so now equal to endTimestamp still passes.
    if (endTimestamp != null && now.compareTo(endTimestamp) > 0) {
        return RepetitionValidity(
                valid = false,
                description = "reminder is expired"
        )
    }

    // Compared against the calendar date in now's zone.
    if (startDate.compareTo(now.toLocalDate()) > 0) {
        return RepetitionValidity(
                valid = false,
                description = "reminder has not started"
        )
    }

    // The start day is valid whatever the repeat rules say.
    if (startDate == now.toLocalDate()) {
        return RepetitionValidity(
                valid = true,
                description = "reminder starts today"
        )
    }

    val date = now.toLocalDate()
    return when (repeatMode) {
        // Already handled above; kept so the when stays exhaustive.
        RepeatMode.INVALID -> {
            RepetitionValidity(
                    valid = false,
                    description = "invalid repeat mode"
            )
        }

        RepeatMode.DAILY -> RepetitionValidator.validateDaily(metadata, startDate, date)
        RepeatMode.WEEKLY -> RepetitionValidator.validateWeekly(metadata, startDate, date)
        RepeatMode.MONTHLY -> RepetitionValidator.validateMonthly(metadata, startDate, date)
        RepeatMode.YEARLY -> RepetitionValidator.validateYearly(metadata, startDate, date)
    }
}

fun Reminder2.evaluateOn(date: LocalDate): RepetitionValidity {
    // Takes the current time of day, so on the end date the result depends on when this runs.
    return evaluate(DateUtils.toZonedDateTime(date, LocalTime.now()))
}
