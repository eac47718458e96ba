/*
 * Decides whether a reminder applies at a given moment. Checks run in a fixed order and the first
 * failing one wins, so a disabled, expired reminder reports "disabled". Only after the generic
 * checks pass is the decision handed to the mode-specific validator.
 */
package app.reminder.model

import app.repeat.RepeatMode
import app.repeat.RepetitionValidity
import app.repeat.validateDaily
import app.repeat.validateMonthly
import app.repeat.validateWeekly
import app.repeat.validateYearly
import time.util.DateUtils
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

fun Reminder2.evaluate(now: ZonedDateTime): RepetitionValidity {
    if (repeatMode == RepeatMode.INVALID) {
        return RepetitionValidity(
                valid = false,
                message = "invalid repeat mode"
        )
    }

    if (!enabled) {
        return RepetitionValidity(
                valid = false,
                message = "reminder is disabled"
        )
    }

    // Expired only when now is strictly after endTimestamp; a null end never expires.
    if (endTimestamp != null && now.compareTo(endTimestamp) > 0) {
        return RepetitionValidity(
                valid = false,
                message = "reminder is expired"
        )
    }

    // Start date after today means not started yet, e.g. a start of tomorrow.
    if (startDate.compareTo(now.toLocalDate()) > 0) {
        return RepetitionValidity(
                valid = false,
                message = "reminder has not started"
        )
    }

    // The start day is always valid, whatever the metadata says.
    if (startDate == now.toLocalDate()) {
        return RepetitionValidity(
                valid = true,
                message = "reminder starts today"
        )
    }

    val date = now.toLocalDate()
    return when (repeatMode) {
        // The early return already covers this; kept so the when stays exhaustive.
        RepeatMode.INVALID -> {
            RepetitionValidity(
                    valid = false,
                    message = "invalid repeat mode"
            )
        }

        // Validators get the start date and today's date, not the time.
        RepeatMode.DAILY -> metadata.validateDaily(startDate, date)
        RepeatMode.WEEKLY -> metadata.validateWeekly(startDate, date)
        RepeatMode.MONTHLY -> metadata.validateMonthly(startDate, date)
        RepeatMode.YEARLY -> metadata.validateYearly(startDate, date)
    }
}

fun Reminder2.evaluateOn(date: LocalDate): RepetitionValidity {
    // Uses the current wall-clock time, so the expiry check can change during that day.
    return evaluate(DateUtils.toZonedDateTime(date, LocalTime.now()))
}
