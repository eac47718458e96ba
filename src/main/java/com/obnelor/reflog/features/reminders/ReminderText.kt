/*
 * Builds the localized text shown for a reminder's repeat rule and end date. describeRepeat picks
 * a string resource per mode and fills it with the interval and the chosen days, formatted through
 * the shared DateFormatter. The date helpers wrap a relative short date in a prefix resource.
 */
package com.obnelor.reflog.features.reminders

import android.content.Context
import formatting.YearDayFormatter
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import java.time.ZonedDateTime as DateTime
import java.time.DayOfWeek
import java.time.LocalDate
import app.reminder.model.Reminder2 as Reminder
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

fun describeReminder(reminder: Reminder, context: Context): CharSequence {
    return describeRepeat(reminder.metadata, context, reminder.repeatMode)
}

fun describeRepeat(c: RepetitionMetadata, context: Context, repeatMode: RepeatMode): String {
    return when (repeatMode) {
        // INVALID mode and incomplete metadata all produce an empty string: no month days, no year
        // days, or a weekly list whose length is not 7.
        RepeatMode.INVALID -> ""
        RepeatMode.DAILY -> {
            // An interval of 1 or less uses the string form without a count.
            if (c.interval <= 1) {
                context.getString(R.string.repeat_every_day)
            } else {
                context.getString(R.string.repeat_every_n_days, c.interval)
            }
        }
        RepeatMode.MONTHLY -> {
            if (c.daysOfMonth.isEmpty()) {
                ""
            } else {
                // The days are sorted ascending for display only, so [15, 1] reads "1, 15"; sorted
                // returns a new list and leaves the metadata as it is.
                val days = c.daysOfMonth.sorted().joinToString(", ")
                if (c.interval <= 1) {
                    context.getString(R.string.repeat_on_month_days, days)
                } else {
                    context.getString(R.string.repeat_on_month_days_every, days, c.interval)
                }
            }
        }
        RepeatMode.WEEKLY -> {
            if (c.weekly.size != 7) {
                ""
            } else {
                val days = c.weekly
                        .mapIndexed { index, flag -> if (flag == 1) DayOfWeek.of(index + 1) else null }
                        .filterNotNull()

                if (c.interval <= 1) {
                    // The plain form and the interval form both end up calling formatShortWeekday,
                    // through two separate helpers.
                    context.getString(R.string.repeat_on_weekdays, days.joinToString(", ") { formatWeekdayName(it) })
                } else {
                    context.getString(R.string.repeat_on_weekdays_every, days.joinToString(", ") { formatWeekdayLabel(it) }, c.interval)
                }
            }
        }
        RepeatMode.YEARLY -> {
            if (c.daysOfYear.isEmpty()) {
                ""
            } else {
                if (c.interval <= 1) {
                    // Year days are rendered by YearDayFormatter with the shared DateFormatter
                    // instance.
                    context.getString(R.string.repeat_on_year_days, YearDayFormatter.format(c.daysOfYear, DateFormatter.getInstance()))
                } else {
                    context.getString(
                        R.string.repeat_on_year_days_every,
                        YearDayFormatter.format(c.daysOfYear, DateFormatter.getInstance()),
                        c.interval
                    )
                }
            }
        }
    }
}

fun describeEndDate(reminder: Reminder, context: Context): String {
    // A reminder with no end timestamp gives an empty string.
    return reminder.endTimestamp
            ?.let { formatDateTime(it, context) }
            ?: ""
}

private fun formatWeekdayName(dayOfWeek: DayOfWeek): CharSequence {
    return DateFormatter.getInstance().formatShortWeekday(dayOfWeek)
}

private fun formatWeekdayLabel(dayOfWeek: DayOfWeek): CharSequence {
    return DateFormatter.getInstance().formatShortWeekday(dayOfWeek)
}

fun formatDateTime(time: DateTime, context: Context): String {
    // Only the date part is shown, so the time of day is dropped.
    val date = DateFormatter.getInstance()
        .formatRelativeShortDate(context, time.toLocalDate())
    return context.getString(R.string.repeat_until_date, date)
}

fun formatLocalDate(date: LocalDate, context: Context): String {
    val localized = DateFormatter.getInstance().formatRelativeShortDate(context, date)
    return context.getString(R.string.repeat_local_date, localized)
}
