/*
 * Computes the next date on which a repeating schedule fires, and the next date-time for
 * reminders. nextDateForMode dispatches to one search per mode. While the current date is not past
 * the start, each search returns the start date. Otherwise it walks forward from the current date.
 * It skips periods off the interval cycle counted from the start and looks for a selected day in
 * an on-cycle period, giving up with null after 14 steps. nextReminderTime first moves the current
 * time to the reminder's time of day.
 */
package com.obnelor.reflog.features.reminders

import app.reminder.model.Reminder2
import app.repeating.RepeatingTask2
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import time.util.EpochConverter
import time.util.daysBetween
import time.util.monthsBetween
import time.util.startOfMonth
import time.util.startOfWeek
import time.util.startOfYear
import time.util.weeksBetween
import time.util.yearsBetween
import java.time.LocalDate
import java.time.Month
import java.time.MonthDay
import java.time.ZonedDateTime

/**
 * Sets the reminder's time of day on the current date. When now is strictly later, the result
 * moves to the next day: at 21:30 with a 21:00 reminder the search starts tomorrow at 21:00, while
 * at exactly 21:00 it stays today.
 */
private fun Reminder2.adjustToReminderTime(currentTime: ZonedDateTime): ZonedDateTime {
    var timeToSet = EpochConverter.withTimeOfDay(currentTime, this.secondsOfDay)

    // if the reminder time of day has already passed, move to the next day.
    if (EpochConverter.secondOfDay(currentTime) > this.secondsOfDay.toSecondOfDay()) {
        timeToSet = timeToSet.plusDays(1)
    }

    return timeToSet
}

/**
 * A date equal to the end date is still returned; only later dates give null, and a missing end
 * timestamp sets no limit.
 */
fun RepeatingTask2.nextOccurrenceDate(from: LocalDate): LocalDate? {
    val date = this.metadata.nextDateForMode(this.repeatMode, this.startDate, from) ?: return null

    val endDate = this.endTimestamp?.toLocalDate()

    if (endDate != null) {
        if (date > endDate) {
            return null
        }
    }

    return date
}

private fun RepetitionMetadata.nextMonthlyDate(
        startDate: LocalDate,
        currentDate: LocalDate
): LocalDate? {
    if (daysOfMonth.isEmpty()) {
        return null
    }

    if (currentDate <= startDate) {
        return startDate
    }

    val startMonth = startDate.startOfMonth()

    // we try for a max of 14 iterations.
    var candidate = currentDate
    // An off-cycle month jumps to the first day of the next on-cycle month; e.g. with interval 3,
    // a month 4 after the start gives remainder 1 and jumps 2 months. In an on-cycle month, the
    // first daysOfMonth entry in iteration order that is on or after the candidate's day is used,
    // clamped to the month length, so 31 becomes 30 in April. With no such entry, the search moves
    // to the next month's first day.
    for (i in 0 until 14) {
        val startOfCandidateMonth = candidate.startOfMonth()
        val monthsSinceStartDate = startOfCandidateMonth.monthsBetween(startMonth).toInt()

        val intervalDiff = monthsSinceStartDate % interval
        if (intervalDiff != 0) {
            // go to the next month, and continue
            candidate = startOfCandidateMonth.plusMonths((interval - intervalDiff).toLong())
            continue
        }

        val nextCandidateDateOfMonth = daysOfMonth.filter { it >= candidate.dayOfMonth }.firstOrNull()

        if (nextCandidateDateOfMonth != null) {
            val lastDayOfMonth = candidate.month.length(candidate.isLeapYear)
            val dayOfMonth =
                    if (nextCandidateDateOfMonth > lastDayOfMonth) {
                        lastDayOfMonth
                    } else {
                        nextCandidateDateOfMonth
                    }

            return candidate.withDayOfMonth(dayOfMonth)
        }

        // now the candidate date we are looking for, if there is any, lies in a different month.
        candidate = startOfCandidateMonth.plusMonths(1)
    }

    return null
}

private fun RepetitionMetadata.nextWeeklyDate(
        startDate: LocalDate,
        currentDate: LocalDate
): LocalDate? {
    if (this.weekly.size != 7) {
        return null
    }

    if (currentDate <= startDate) {
        return startDate
    }

    // Cycle weeks are counted between week starts taken with weekStartsAt, while the flags are
    // indexed Monday first through dayOfWeek.value - 1. Each step either jumps to the start of an
    // on-cycle week or advances one day.
    val startWeek = startDate.startOfWeek(weekStartsAt)

    var candidate = currentDate
    // we try for a max of 14 iterations.
    for (i in 0 until 14) {
        val startOfCandidateWeek = candidate.startOfWeek(weekStartsAt)
        val weeksSinceStartDate = startOfCandidateWeek.weeksBetween(startWeek).toInt()

        val intervalDiff = weeksSinceStartDate % interval
        if (intervalDiff != 0) {
            // go to the next week, and continue
            candidate = startOfCandidateWeek.plusWeeks((interval - intervalDiff).toLong())
            continue
        }

        if (weekly[candidate.dayOfWeek.value - 1] == 1) {
            return candidate
        }
        // we will only increment the candidate day here
        candidate = candidate.plusDays(1)
    }

    return null
}

private fun RepetitionMetadata.nextYearlyDate(
        startDate: LocalDate,
        currentDate: LocalDate
): LocalDate? {
    if (daysOfYear.isEmpty()) {
        return null
    }

    if (currentDate <= startDate) {
        return startDate
    }

    val startYear = startDate.startOfYear()
    // MonthDay.of throws for month and day pairs that form no calendar day.
    val yearDays = this.daysOfYear.map { MonthDay.of(it.month, it.day) }

    // we try for a max of 14 iterations.
    var candidate = currentDate

    // Works like the monthly search with years. An off-cycle year jumps to January 1 of the next
    // on-cycle year. Within a year, the first daysOfYear entry on or after the candidate's month
    // and day is used, and a February 29 entry lands on February 28 in a non-leap year.
    for (i in 0 until 14) {
        val startOfCandidateYear = candidate.startOfYear()
        val yearsSinceStartDate = startOfCandidateYear.yearsBetween(startYear).toInt()

        val intervalDiff = yearsSinceStartDate % interval
        if (intervalDiff != 0) {
            // go to the next year, and continue
            candidate = startOfCandidateYear.plusYears((interval - intervalDiff).toLong())
            continue
        }

        val monthDay = MonthDay.of(candidate.month, candidate.dayOfMonth)

        // now, find the next day which is on or after the candidate.
        val nextCandidateDateOfYear = yearDays.filter { it >= monthDay }.firstOrNull()

        if (nextCandidateDateOfYear != null) {
            return if (nextCandidateDateOfYear.month == Month.FEBRUARY && nextCandidateDateOfYear.dayOfMonth == 29 && !candidate.isLeapYear) {
                candidate.withDayOfMonth(28).withMonth(2)
            } else {
                LocalDate.of(
                        candidate.year,
                        nextCandidateDateOfYear.month,
                        nextCandidateDateOfYear.dayOfMonth
                )
            }
        }

        // nothing was found in this year. Reset the date to the start of the year from next year.
        candidate = startOfCandidateYear.plusYears(1L)
    }

    return null
}

fun RepetitionMetadata.nextDateForMode(
        repeatMode: RepeatMode,
        startDate: LocalDate,
        currentDate: LocalDate
): LocalDate? {
    return when (repeatMode) {
        RepeatMode.INVALID -> null
        RepeatMode.DAILY -> nextDailyDate(startDate, currentDate)
        RepeatMode.MONTHLY -> nextMonthlyDate(startDate, currentDate)
        RepeatMode.WEEKLY -> nextWeeklyDate(startDate, currentDate)
        RepeatMode.YEARLY -> nextYearlyDate(startDate, currentDate)
    }
}

private fun RepetitionMetadata.nextDailyDate(
        startDate: LocalDate,
        currentDate: LocalDate
): LocalDate? {
    if (currentDate <= startDate) {
        return startDate
    }

    // With interval 3 and a current date 7 days after the start, the offset is 1, so the result
    // moves 2 days ahead to day 9, a multiple of 3. An interval of 0 or less returns the current
    // date unchanged.
    if (interval > 0) {
        val diff = currentDate.daysBetween(startDate).toInt()
        val offset = diff % interval
        if (offset != 0) {
            return currentDate.plusDays((interval - offset).toLong())
        }
    }

    return currentDate
}

fun Reminder2.nextReminderTime(currentTime: ZonedDateTime): ZonedDateTime? {
    val currentAdjustedTime = this.adjustToReminderTime(currentTime)
    var currentDate = currentAdjustedTime.toLocalDate()

    // The search starts from the already shifted date, so a time of day that has passed today
    // excludes today. with(it) then replaces only the date, keeping the reminder's time and zone.
    val nextDate = this.metadata.nextDateForMode(repeatMode, startDate, currentDate)

    return nextDate?.let {
        currentAdjustedTime.with(it)
    }
}
