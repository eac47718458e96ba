/*
 * Finds the next day a repeat rule fires on or after a given day, then turns it into either a
 * reminder trigger time or a task date capped by the task's end date. nextDateForMode sends each
 * mode to its own search. Each search returns startDate until the current day passes it. The
 * weekly, monthly and yearly searches give up with null after 14 steps.
 */
package com.obnelor.reflog.features.reminders

import time.util.DateUtils
import time.util.monthsBetween
import time.util.startOfYear
import time.util.weeksBetween
import time.util.yearsBetween
import java.time.ZonedDateTime as DateTime
import java.time.LocalDate
import java.time.Month
import java.time.MonthDay
import app.reminder.model.Reminder2 as Reminder
import app.repeating.RepeatingTask2 as RepeatingTask
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

// Moves to the next day once the reminder's time of day has already passed
private fun adjustToReminderTime(reminder: Reminder, dateTime: DateTime): DateTime {
    // Equal times keep today: with a 09:30 reminder, 09:30 stays today while 09:31 moves to
    // tomorrow at 09:30.
    var t = dateTime.with(reminder.secondsOfDay)
    if (dateTime.toLocalTime().toSecondOfDay() > reminder.secondsOfDay.toSecondOfDay()) {
        t = t.plusDays(1)
    }

    return t
}

fun nextDateForEvent(repeatingTask: RepeatingTask, from: LocalDate): LocalDate? {
    val next = nextDateForMode(repeatingTask.metadata, repeatingTask.repeatMode, repeatingTask.startDate, from)
            ?: return null

    val endDate = repeatingTask.endTimestamp?.toLocalDate()
    // The end date is inclusive, so a next date equal to it is still returned.
    if (endDate != null && next > endDate) {
        return null
    }

    return next
}

private fun nextMonthlyDate(
    c: RepetitionMetadata,
    startDate: LocalDate,
    currentDate: LocalDate
): LocalDate? {
    if (c.daysOfMonth.isEmpty()) {
        return null
    }

    if (currentDate <= startDate) {
        return startDate
    }

    val firstDayOfStart = DateUtils.startOfMonth(startDate)

    var t = currentDate
    // Each pass either jumps to an in-cycle month or moves one month on, so at most 14 months are
    // tried.
    var i = 14

    while (i > 0) {
        val firstDayOfMonth = DateUtils.startOfMonth(t)

        // A month off the interval cycle, counted from the start month, jumps ahead to the first
        // day of the next cycle month.
        val d = firstDayOfMonth.monthsBetween(firstDayOfStart).toInt() % c.interval
        if (d != 0) {
            t = firstDayOfMonth.plusMonths((c.interval - d).toLong())
            i--
            continue
        }


        // Takes the first listed day not before t's day, in list order; once a month is used up t
        // sits on day 1, where any listed day from 1 up matches.
        val nextDay = c.daysOfMonth
            .filter { it >= t.dayOfMonth }
            .firstOrNull()

        if (nextDay != null) {
            return t
                    .withDayOfMonth(nextDay.coerceAtMost(t.month.length(t.isLeapYear)))
        }

        t = firstDayOfMonth
            .plusMonths(1)
        i--
    }

    return null
}

private fun nextWeeklyDate(
    c: RepetitionMetadata,
    startDate: LocalDate,
    currentDate: LocalDate
): LocalDate? {
    if (c.weekly.size != 7) {
        return null
    }

    if (currentDate <= startDate) {
        return startDate
    }

    val firstDayOfStart = DateUtils.startOfWeek(startDate, c.weekStartsAt)

    var t = currentDate
    var i = 7 * 2

    while (i > 0) {
        val firstDayOfWeek = DateUtils.startOfWeek(t, c.weekStartsAt)

        val d = firstDayOfWeek.weeksBetween(firstDayOfStart).toInt() % c.interval
        if (d != 0) {
            t = firstDayOfWeek.plusWeeks((c.interval - d).toLong())
            i -= 1
            continue
        }

        val current = t
        i -= 1
        t = t.plusDays(1)

        // weekly holds one flag per ISO day with index 0 for Monday, and 1 marks a chosen day.
        val weekday = c.weekly[current.dayOfWeek.value - 1] == 1
        if (!weekday) {
            continue
        }

        return current
    }

    return null
}

private fun nextYearlyDate(
    c: RepetitionMetadata,
    startDate: LocalDate,
    currentDate: LocalDate
): LocalDate? {
    if (c.daysOfYear.isEmpty()) {
        return null
    }

    if (currentDate <= startDate) {
        return startDate
    }

    val firstDayOfStart = startDate.startOfYear()

    val monthDays = c.daysOfYear.map { yd ->
        MonthDay.of(yd.month, yd.day)
    }

    var t = currentDate
    var i = 14

    while (i > 0) {
        val firstDayOfYear = t.startOfYear()

        val d = firstDayOfYear.yearsBetween(firstDayOfStart).toInt() % c.interval
        if (d != 0) {
            t = firstDayOfYear.plusYears((c.interval - d).toLong())
            i -= 1
            continue
        }

        val current = t
        i -= 1

        val monthDay = MonthDay.of(current.month, current.dayOfMonth)
        // Takes the first listed month-day not before the current one, in list order; if none is
        // left this year, t moves to next January 1.
        val target = monthDays
            .filter { it >= monthDay }
            .firstOrNull()
        if (target == null) {
            t = firstDayOfYear.plusYears(1)
            continue
        }

        // This is reached only when Feb 29 is the target in a non-leap year, where LocalDate.of
        // would throw.
        if (target.month == Month.FEBRUARY && target.dayOfMonth == 29 && !current.isLeapYear) {
            // Feb 29 falls back to Feb 28 outside leap years
            return current
                    .withDayOfMonth(28)
                    .withMonth(2)
        }

        return LocalDate.of(current.year, target.month, target.dayOfMonth)
    }

    return null
}

private fun nextDailyDate(
    c: RepetitionMetadata,
    startDate: LocalDate,
    currentDate: LocalDate
): LocalDate {
    if (currentDate <= startDate) {
        return startDate
    }

    if (c.interval > 0) {
        val daysSinceStart = DateUtils.daysBetween(currentDate, startDate)
        // If daysBetween yields 4 with interval 3, the remainder 1 moves the date 2 days ahead; a
        // remainder of 0 keeps the current day.
        val remainder = daysSinceStart.toInt() % c.interval
        if (remainder != 0) {
            return currentDate.plusDays((c.interval - remainder).toLong())
        }
    }

    return currentDate
}

fun nextDateForMode(
    c: RepetitionMetadata,
    repeatMode: RepeatMode,
    startDate: LocalDate,
    currentDate: LocalDate
): LocalDate? {

    return when (repeatMode) {
        // INVALID has no schedule, so there is no date.
        RepeatMode.INVALID -> null
        RepeatMode.DAILY -> nextDailyDate(c, startDate, currentDate)
        RepeatMode.WEEKLY -> nextWeeklyDate(c, startDate, currentDate)
        RepeatMode.MONTHLY -> nextMonthlyDate(c, startDate, currentDate)
        RepeatMode.YEARLY -> nextYearlyDate(c, startDate, currentDate)
    }
}

fun nextTriggerTime(reminder: Reminder, currentTime: DateTime): DateTime? {
    val adjusted = adjustToReminderTime(reminder, currentTime)

    val next = nextDateForMode(reminder.metadata, reminder.repeatMode, reminder.startDate, adjusted.toLocalDate())
            ?: return null

    // Only the date is replaced, which keeps the reminder's time of day and the zone of
    // currentTime.
    return adjusted.with(next)
}
