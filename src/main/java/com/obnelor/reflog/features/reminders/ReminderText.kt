package com.obnelor.reflog.features.reminders

import android.content.Context
import calendar.formatYearDays
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.utils.LocalizedDateFormats
import datetime.DateTime
import datetime.DayOfWeek
import datetime.LocalDate
import app.reminder.model.Reminder2 as Reminder
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

fun describeReminder(reminder: Reminder, context: Context): CharSequence {
    return describeRepeat(reminder.metadataValue, context, reminder.repeatModeValue)
}

/**
 * Gives empty text for INVALID mode or when the mode's day data is missing, so callers can show
 * nothing.
 */
fun describeRepeat(c: RepetitionMetadata, context: Context, repeatMode: RepeatMode): String {
    return when (repeatMode) {
        RepeatMode.INVALID -> ""
        RepeatMode.DAILY -> {
            // An interval of 0 or 1 reads as every day; interval 3 fills the "every N days" text
            // with 3.
            if (c.interval <= 1) {
                context.getString(StringIds.everyDay)
            } else {
                context.getString(StringIds.everyNDays, c.interval)
            }
        }
        RepeatMode.MONTHLY -> {
            if (c.monthDays.isEmpty()) {
                ""
            } else {
                // Days are sorted only for display, so [15, 1] shows as "1, 15".
                val days = c.monthDays.sorted().joinToString(", ")
                if (c.interval <= 1) {
                    context.getString(StringIds.onMonthDays, days)
                } else {
                    context.getString(StringIds.onMonthDaysEvery, days, c.interval)
                }
            }
        }
        RepeatMode.WEEKLY -> {
            // Anything other than seven weekday flags gives empty text.
            if (c.weekdays.size != 7) {
                ""
            } else {
                // Flag index 0 maps to DayOfWeek.of(1), and only flags equal to 1 are named;
                // [1,0,1,0,0,0,0] lists days 1 and 3.
                val days = c.weekdays
                        .mapIndexed { index, flag -> if (flag == 1) DayOfWeek.of(index + 1) else null }
                        .filterNotNull()

                if (c.interval <= 1) {
                    context.getString(StringIds.onWeekdays, days.joinToString(", ") { formatWeekdayName(it) })
                } else {
                    context.getString(StringIds.onWeekdaysEvery, days.joinToString(", ") { formatWeekdayLabel(it) }, c.interval)
                }
            }
        }
        RepeatMode.YEARLY -> {
            if (c.yearDays.isEmpty()) {
                ""
            } else {
                if (c.interval <= 1) {
                    context.getString(StringIds.onYearDays, formatYearDays(c.yearDays, LocalizedDateFormats.factory.instance))
                } else {
                    context.getString(
                        StringIds.onYearDaysEvery,
                        formatYearDays(c.yearDays, LocalizedDateFormats.factory.instance),
                        c.interval
                    )
                }
            }
        }
    }
}

/**
 * No end timestamp gives empty text.
 */
fun describeEndDate(reminder: Reminder, context: Context): String {
    return reminder.endTimestamp
            ?.let { formatDateTime(it, context) }
            ?: ""
}

private fun formatWeekdayName(dayOfWeek: DayOfWeek): CharSequence {
    return LocalizedDateFormats.factory.instance.formatShortWeekday(dayOfWeek)
}

private fun formatWeekdayLabel(dayOfWeek: DayOfWeek): CharSequence {
    return LocalizedDateFormats.factory.instance.formatShortWeekday(dayOfWeek)
}

/**
 * Only the date part of time is shown; the time of day is dropped.
 */
fun formatDateTime(time: DateTime, context: Context): String {
    val date = LocalizedDateFormats.factory.instance
        .formatRelativeDateShort(context, time.localDate)
    return context.getString(StringIds.startsOn, date)
}

fun formatLocalDate(date: LocalDate, context: Context): String {
    val localized = LocalizedDateFormats.factory.instance.formatRelativeDateShort(context, date)
    return context.getString(StringIds.localDateFormat, localized)
}
