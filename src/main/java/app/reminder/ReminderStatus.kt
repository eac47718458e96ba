/*
 * Decides whether a reminder is active at a moment by running the cheap rejections first, then
 * handing later dates to the per-mode RepetitionChecker rules.
 */
package app.reminder

import app.repeat.RepeatMode
import app.repeat.RepetitionChecker
import app.repeat.RepetitionValidity
import app.time.toDateTime
import xk.f_2
import xk.h_2
import xk.t_2

fun Reminder.checkStatus(now: t_2): RepetitionValidity {
    if (repeatMode == RepeatMode.INVALID) {
        return RepetitionValidity(false, message = "invalid repeat mode")
    }

    if (!enabled) {
        return RepetitionValidity(false, message = "reminder is disabled")
    }

    // Only checked when an end exists, so a null endTimestamp means the reminder never expires.
    if (endTimestamp != null && now.o(endTimestamp) > 0) {
        return RepetitionValidity(false, message = "reminder is expired")
    }

    if (startDate.o(now.t()) > 0) {
        return RepetitionValidity(false, message = "reminder has not started")
    }

    // The start date is valid regardless of metadata, so the checkers below only ever see dates
    // after startDate.
    if (startDate == now.t()) {
        return RepetitionValidity(true, message = "reminder starts today")
    }

    val date = now.t()

    return when (repeatMode) {
        RepeatMode.INVALID -> RepetitionValidity(false, message = "invalid repeat mode")
        RepeatMode.DAILY -> RepetitionChecker.validateDaily(metadata, startDate, date)
        RepeatMode.WEEKLY -> RepetitionChecker.validateWeekly(metadata, startDate, date)
        RepeatMode.MONTHLY -> RepetitionChecker.validateMonthly(metadata, startDate, date)
        RepeatMode.YEARLY -> RepetitionChecker.validateYearly(metadata, startDate, date)
    }
}

/**
 * Checks the given date combined with the h_2.B() time of day.
 */
fun Reminder.checkStatusOnDate(date: f_2): RepetitionValidity {
    return checkStatus(date.toDateTime(h_2.B()))
}
