/*
 * Decides whether a repeating entry is due on a given date. validate first rejects dates at or
 * past the optional end time and dates before the start, then dispatches by RepeatMode to a
 * per-mode check. Each per-mode check tests the interval against the distance from the start in
 * days, weeks, months or years, then the chosen weekday, day of month or day of year. Each result
 * is a RepetitionValidity whose message names the reason.
 */
package app.repeat

import app.calendar.YearDay
import time.util.DateUtils
import time.util.monthsBetween
import time.util.weeksBetween
import time.util.yearsBetween
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

fun RepetitionMetadata.validate(dateToCheck: LocalDate,
                                repeatMode: RepeatMode,
                                startDate: LocalDate,
                                targetDateTime: ZonedDateTime?): RepetitionValidity {

    // dateToCheck at midnight counts as expired once it is at or after targetDateTime.
    val today = DateUtils.toZonedDateTime(dateToCheck, LocalTime.MIDNIGHT)

    // A null targetDateTime never expires, and because expiry is tested first, an expired entry
    // reports expiry even when dateToCheck is before its start.
    val isExpired = targetDateTime?.let { today.compareTo(it) >= 0 } ?: false

    return when {
        isExpired -> {
            RepetitionValidity(
                    valid = false,
                    message = "repeating task is expired"
            )
        }
        startDate.compareTo(dateToCheck) > 0 -> {
            RepetitionValidity(
                    valid = false,
                    message = "reminder has not started"
            )
        }

        else -> {
            when (repeatMode) {
                RepeatMode.DAILY -> {
                    validateDaily(startDate, dateToCheck)
                }
                RepeatMode.WEEKLY -> {
                    validateWeekly(startDate, dateToCheck)
                }
                RepeatMode.MONTHLY -> {
                    validateMonthly(startDate, dateToCheck)
                }
                RepeatMode.INVALID -> {
                    RepetitionValidity(
                            valid = false,
                            message = "invalid repeat mode"
                    )
                }
                RepeatMode.YEARLY -> {
                    validateYearly(startDate, dateToCheck)
                }
            }
        }
    }
}

/**
 * An interval of 0 or below makes every day valid. With interval 3, a distance of 6 days passes
 * and 7 fails since 7 % 3 = 1, and the start day itself at distance 0 passes.
 */
fun RepetitionMetadata.validateDaily(startDate: LocalDate, dateToCheck: LocalDate): RepetitionValidity {
    if (interval <= 0) {
        return RepetitionValidity(true)
    }

    // A negative count is treated as a start after dateToCheck.
    val d = DateUtils.daysBetween(dateToCheck, startDate).toInt()
    if (d < 0) {
        return RepetitionValidity(
                valid = false,
                message = "start date is in the future"
        )
    }

    if (d != 0 && d % interval != 0) {
        return RepetitionValidity(
                valid = false,
                message = "day is skipped"
        )
    }

    return RepetitionValidity(
            valid = true,
            message = "start date is today"
    )
}

fun RepetitionMetadata.validateMonthly(startDate: LocalDate, dateToCheck: LocalDate): RepetitionValidity {
    if (startDate.compareTo(dateToCheck) > 0) {
        return RepetitionValidity(
                valid = false,
                message = "Start date is in future"
        )
    }

    if (interval > 1) {
        // Both dates move to the first of their month, so only whole calendar months count: with
        // interval 2, a January start passes in March and fails in February.
        val monthDiffs = dateToCheck.withDayOfMonth(1).monthsBetween(startDate.withDayOfMonth(1)).toInt()
        if (monthDiffs % interval != 0) {
            return RepetitionValidity(
                    valid = false,
                    message = "The month is skipped"
            )
        }
    }

    // The first day whose check passes decides, and an empty daysOfMonth leaves the date invalid.
    for (monthDay in daysOfMonth) {
        val validity = validateMonthDay(monthDay, dateToCheck)
        if (validity.valid) {
            return validity
        }
    }

    return RepetitionValidity(
            valid = false,
            message = "Monthly reminder is not valid today"
    )
}

/**
 * weekday from dayOfWeek.value is 1-based, so weekly is indexed at weekday - 1.
 */
fun RepetitionMetadata.validateWeekly(startDate: LocalDate, dateToCheck: LocalDate): RepetitionValidity {
    val weekly = weekly
    val weekday = dateToCheck.dayOfWeek.value

    // The size check has to come before weekly[weekday - 1], which would throw for a shorter list.
    if (weekly.size != 7) {
        return RepetitionValidity(
                valid = false,
                message = "Invalid Weekly metadata"
        )
    }

    if (startDate.compareTo(dateToCheck) > 0) {
        return RepetitionValidity(
                valid = false,
                message = "Start Date is in the future"
        )
    }

    // Only the value 1 marks a weekday as active.
    if (weekly[weekday - 1] == 1) {
        if (interval <= 1) {
            return RepetitionValidity(
                    valid = true
            )
        }

        // Both dates move back to their week's start at weekStartsAt, so any two days of the same
        // week give 0. With interval 2, weekDiff 0 and 2 pass and 1 is skipped.
        val weekDiff = DateUtils.startOfWeek(dateToCheck, weekStartsAt).weeksBetween(
                DateUtils.startOfWeek(startDate, weekStartsAt)
        ).toInt()

        if (weekDiff < 0) {
            return RepetitionValidity(
                    valid = false,
                    message = "Start Date is in the future"
            )
        }

        if (weekDiff != 0 && weekDiff % interval != 0) {
            return RepetitionValidity(
                    valid = false,
                    message = "Week is skipped"
            )
        }

        return RepetitionValidity(
                valid = true
        )
    }

    return RepetitionValidity(
            valid = false,
            message = "Weekly reminder is not valid today"
    )
}

fun RepetitionMetadata.validateYearly(startDate: LocalDate, dateToCheck: LocalDate): RepetitionValidity {
    if (startDate.compareTo(dateToCheck) > 0) {
        return RepetitionValidity(
                valid = false,
                message = "Start date is in future"
        )
    }

    // The start day passes even when it is not in daysOfYear.
    if (startDate == dateToCheck) {
        return RepetitionValidity(
                valid = true,
                message = "Start date is today"
        )
    }

    if (interval > 1) {
        // With interval 2, a year count of 1 is skipped and 2 goes on to the day check.
        val years = dateToCheck.yearsBetween(startDate).toInt()
        if (years % interval != 0) {
            return RepetitionValidity(
                    valid = false,
                    message = "Year is skipped"
            )
        }
    }

    val yearDay = YearDay(dateToCheck.monthValue, dateToCheck.dayOfMonth)

    if (daysOfYear.contains(yearDay)) {
        return RepetitionValidity(
                valid = true
        )
    }

    // A Feb 29 entry falls on Feb 28 in non-leap years.
    if (yearDay.month == 2 && yearDay.day == 28 && !dateToCheck.isLeapYear) {
        if (daysOfYear.contains(YearDay(2, 29))) {
            return RepetitionValidity(
                    valid = true,
                    message = "Yearly reminder is not valid today but contains 29 Feb and this is not a leap year."
            )
        }
    }

    return RepetitionValidity(
            valid = false,
            message = "Yearly reminder is not valid today"
    )
}

/**
 * Rejects values outside 1..31, then matches exactly or on the month's last day: day 31 passes on
 * April 30 and day 30 on Feb 28 of a non-leap year, while day 30 fails on April 29.
 */
private fun validateMonthDay(day: Int, date: LocalDate): RepetitionValidity {
    return if (day <= 0 || day > 31) {
        RepetitionValidity(
                valid = false,
                message = "Invalid day for monthly reminder: $day"
        )
    } else {
        val monthDays = date.month.length(date.isLeapYear)
        if (day == date.dayOfMonth) {
            RepetitionValidity(
                    valid = true
            )
        } else {
            // a day past the end of a short month falls on its last day
            if (date.dayOfMonth == monthDays && day > monthDays) {
                RepetitionValidity(
                        valid = true,
                        message = "Monthly reminder is not valid today but the month is ending."
                )
            } else {
                RepetitionValidity(
                        valid = false,
                        message = "Monthly reminder is not valid today"
                )
            }
        }
    }
}
