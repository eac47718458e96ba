package app.repeating

import app.repeat.RepeatMode
import app.repeat.validateDaily
import app.repeat.validateMonthly
import app.repeat.validateWeekly
import app.repeat.validateYearly
import app.repeat.RepetitionValidity
import time.util.zonedAt
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Validates whether this repeating task should generate an instance
 * for the provided [ZonedDateTime].
 *
 * The check combines multiple layers of constraints:
 *
 * 1. Repeat mode validity (e.g. invalid repeat configurations)
 * 2. Expiration window -- whether the task is no longer valid
 * 3. Start date -- whether the task has already started; a task is valid
 *    on its start date
 * 4. Repetition rule validation based on the configured [repeatMode]
 *    and [metadata]
 *
 * The method first validates repeat mode and expiration checks,
 * then delegates the specific repetition logic to [RepetitionValidator].
 *
 * @param now current moment stored as a [ZonedDateTime]
 * @return [RepetitionValidity] describing whether the repeating object is valid for this date
 */

fun RepeatingTask2.checkRepeat(now: ZonedDateTime):
        RepetitionValidity {

    if (this.repeatMode == RepeatMode.INVALID) {
        return RepetitionValidity(
            false, "invalid repeat mode"
        )
    }

    // This compares exact instants, unlike isEndedBy, which treats the whole end date as ended. A
    // task is still valid at its end moment and expired just after it.
    if (this.endTimestamp != null &&
            now > this.endTimestamp) {
        return RepetitionValidity(
            false, "repeating task is expired"
        )
    }

    // The start check uses the date in now's own zone, so the same instant can fall before or
    // after the start depending on that zone.
    val date = now.toLocalDate()
    if (this.startDate > date) {
        return RepetitionValidity(
            false, "repeating task has not started"
        )
    }

    // The start date always passes before the mode's rule is consulted, even when that rule would
    // not match this date.
    if (this.startDate == date) {
        return RepetitionValidity(
            true, "Repeating task starts today"
        )
    }

    return when (this.repeatMode) {
        // This cannot be reached after the first check. The branch keeps the when exhaustive over
        // RepeatMode.
        RepeatMode.INVALID -> RepetitionValidity(
            false, "invalid repeat mode"
        )

        RepeatMode.DAILY -> {
            this.metadata.validateDaily(
                startDate = this.startDate,
                dateToCheck = date
            )
        }

        RepeatMode.WEEKLY -> {
            this.metadata.validateWeekly(
                startDate = this.startDate,
                dateToCheck = date
            )
        }

        RepeatMode.MONTHLY -> {
            this.metadata.validateMonthly(
                startDate = this.startDate,
                dateToCheck = date
            )
        }

        RepeatMode.YEARLY -> {
            this.metadata.validateYearly(
                startDate = this.startDate,
                dateToCheck = date
            )
        }
    }
}

/**
 * This uses the current wall-clock time on the given date. On a task's end date, the result
 * therefore depends on the hour of the call.
 */
fun RepeatingTask2.checkRepeatOn(date: LocalDate): RepetitionValidity {
    return this.checkRepeat(
        // gets current time at designated date
        date.zonedAt(LocalTime.now())
    )
}
