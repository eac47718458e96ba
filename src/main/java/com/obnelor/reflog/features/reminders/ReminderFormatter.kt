/*
 * Turns reminder repetition settings and dates into localized display strings. describeRepeat
 * picks a string resource by repeat mode and by whether the interval exceeds one, then fills it
 * with weekday names, month days or formatted year days. formatReminderSummary feeds a reminder's
 * own metadata and mode into it. The date helpers wrap DateFormatter's relative short date in the
 * label_on_date or label_starting_date resource, and the two documented functions at the end
 * forward to them.
 */
package com.obnelor.reflog.features.reminders

import android.content.Context
import app.reminder.model.Reminder2
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import formatting.YearDayFormatter
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZonedDateTime

fun Reminder2.formatReminderSummary(context: Context): CharSequence {
    return this.metadata.describeRepeat(context, this.repeatMode)
}

/**
 * Returns an empty string rather than failing when the metadata cannot describe the mode: for
 * INVALID, for a weekly list that is not seven entries long, and for empty month or year day
 * collections.
 */
fun RepetitionMetadata.describeRepeat(context: Context, mode: RepeatMode): String {
    when (mode) {
        RepeatMode.INVALID -> {
            return ""
        }
        RepeatMode.DAILY -> {
            // An interval of 0 or 1 uses the plain wording. Only 2 and above pass the interval as
            // a format argument, e.g. interval 3 selects reminder_repeat_daily_interval with 3.
            return if (this.interval <= 1) {
                context.getString(R.string.reminder_repeat_daily)
            } else {
                context.getString(R.string.reminder_repeat_daily_interval, this.interval)
            }
        }
        RepeatMode.WEEKLY -> {
            if (this.weekly.size != 7) {
                return ""
            }

            // Index 0 of the seven flags is Monday, since DayOfWeek.of(index + 1) maps 0 to
            // MONDAY. Flags [1,0,1,0,0,0,0] give Monday and Wednesday as short weekday names, and
            // only the exact value 1 counts as selected.
            val weekdays = this.weekly
                    .mapIndexed { index, i -> if (i == 1) index else null }
                    .filterNotNull()
                    .map { DayOfWeek.of(it + 1) }

            return if (this.interval <= 1) {
                context.getString(
                        R.string.reminder_repeat_weekly,
                        weekdays.joinToString(", ") { it.dayOfWeekName() })
            } else {
                context.getString(
                        R.string.reminder_repeat_weekly_interval,
                        weekdays.joinToString(", ") { it.dayOfWeekLabel() },
                        this.interval
                )
            }
        }
        RepeatMode.MONTHLY -> {
            if (this.daysOfMonth.isEmpty()) {
                return ""
            }

            return if (this.interval <= 1) {
                // Days are joined in the collection's iteration order, e.g. "1, 15".
                context.getString(R.string.reminder_repeat_monthly, this.daysOfMonth.toList().joinToString(", "))
            } else {
                context.getString(R.string.reminder_repeat_monthly_interval,
                        this.daysOfMonth.toList().joinToString(", "),
                        this.interval)
            }
        }
        RepeatMode.YEARLY -> {
            if (this.daysOfYear.isEmpty()) {
                return ""
            }
            return if (this.interval <= 1) {
                context.getString(R.string.reminder_repeat_yearly, YearDayFormatter.format(this.daysOfYear, DateFormatter.getInstance()))
            } else {
                context.getString(R.string.reminder_repeat_yearly_interval,
                        YearDayFormatter.format(this.daysOfYear, DateFormatter.getInstance()),
                        this.interval)
            }
        }
    }
}

private fun DayOfWeek.dayOfWeekName(): CharSequence {
    return DateFormatter.getInstance().formatShortWeekday(this)
}

private fun DayOfWeek.dayOfWeekLabel(): CharSequence {
    return DateFormatter.getInstance().formatShortWeekday(this)
}

fun ZonedDateTime.formatOccurrenceDate(context: Context): String {
    val date = this.toLocalDate()
    return context.getString(
            R.string.label_on_date,
            DateFormatter.getInstance().formatRelativeShortDate(context, date)
    )
}

/**
 * Uses the reminder's endTimestamp rather than a computed next time, and yields an empty string
 * when it is null.
 */
internal fun Reminder2.formatNextOccurrence(context: Context): String {
    val endTimestamp = this.endTimestamp
    return if (endTimestamp != null) endTimestamp.formatOccurrenceDate(context) else ""
}

fun LocalDate.formatStartDate(context: Context): String {
    return context.getString(
            R.string.label_starting_date,
            DateFormatter.getInstance().formatRelativeShortDate(context, this)
    )
}

/** The repeating task editor's name for [formatOccurrenceDate] (its end date row). */
fun ZonedDateTime.toTimeWithDiffDate(context: Context): String = formatOccurrenceDate(context)

/** The repeating task editor's name for [formatStartDate] (its start date row). */
fun LocalDate.toStartDateWithDiffDate(context: Context): String = formatStartDate(context)
