package repeat

import app.repeat.RepeatMode
import app.repeat.validateDaily
import app.repeat.validateMonthly
import app.repeat.validateWeekly
import app.repeat.validateYearly
import app.repeat.RepetitionValidity
import dates.toDateTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/**
 * Checks whether this repeating task occurs on the date of the provided time.
 *
 * This function:
 * 1. Validates that the repeat mode is valid and the repeating task is not expired
 * 2. Checks if the task has started
 * 3. Delegates to the check in [RepetitionChecker] that matches the repeat mode
 *
 * @return a [RepetitionValidity] object describing whether the task occurs on that date
 */
fun RepeatingTask.computeNextOccurrence(now: ZonedDateTime): RepetitionValidity {
    // First check if the repeat mode is valid
    if (repeatMode == RepeatMode.INVALID) {
        return RepetitionValidity(false, "invalid repeat mode")
    }

    // Check if the task is expired
    endTimestamp?.let { end ->
        if ( now > end) {
            // Compared as instants, so expiry starts at the exact end time, not at the start of
            // the end date.
            return RepetitionValidity(false, "repeating task is expired")
        }
    }



    // Today's date for comparison
    val today = now.toLocalDate()


    // Check if the task has started
    if (startDate > today) {
        // Start is judged by the local date in now's zone.
        return RepetitionValidity(false, "repeating task has not started")
    }

    // The start date always counts as an occurrence, before any mode-specific rule.
    if (startDate == today) {


        // The task starts today
        return RepetitionValidity(true, "Repeating task starts today")
    }

    // For each repeat mode, we'll use appropriate methods from RepetitionChecker
    return when (repeatMode) {
        RepeatMode.DAILY -> metadata.validateDaily(startDate, today)
        RepeatMode.WEEKLY -> metadata.validateWeekly(startDate, today)
        RepeatMode.MONTHLY -> metadata.validateMonthly(startDate, today)
        RepeatMode.YEARLY -> metadata.validateYearly(startDate, today)
        // Unreachable after the early return, but keeps the when exhaustive.
        RepeatMode.INVALID -> RepetitionValidity(false, "invalid repeat mode")
    }
}

/**
 * Computes the occurrence of this repeating task for a specific date.
 *
 * This is a convenience extension function that combines the given date with
 * the current time of day.
 *
 * @param date The date to check for occurrence
 * @return a [RepetitionValidity] object describing the occurrence on that date
 */
fun RepeatingTask.computeNextOccurrenceFor(date: LocalDate): RepetitionValidity {
    // Because the current time of day is used, on the end date the expiry result depends on when
    // this runs.
    return computeNextOccurrence(date.toDateTime(LocalTime.now()))
}
