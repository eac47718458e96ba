/*
 * Turns a date-range preset into a label: the preset's bounds are worked out from now and the week
 * start, and each bound that is set is formatted, with its year only when it differs from now's
 * year.
 */
package com.obnelor.reflog.features.export

import com.obnelor.reflog.utils.DateFormatter
import export.filter.DateRangePreset
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZonedDateTime

fun DateRangePreset.formatDateRange(
    now: ZonedDateTime,
    weekStart: DayOfWeek,
    formatter: DateFormatter,
    untilPrefix: String,
    fromPrefix: String
): String? {
    // Either bound may be null: neither gives null, and one alone gives a prefixed single date, so
    // a range with only an end reads as untilPrefix followed by that date.
    val (fromMillis, toMillis) = toEpochRange(now, weekStart)
    return when {
        fromMillis == null && toMillis == null -> null

        fromMillis == null -> "$untilPrefix ${formatDate(now, formatter, toMillis!!)}"
        toMillis == null -> "$fromPrefix ${formatDate(now, formatter, fromMillis)}"

        else -> "${formatDate(now, formatter, fromMillis)} - ${formatDate(now, formatter, toMillis)}"
    }
}

// Dates within the current year are shown without the year.
private fun formatDate(now: ZonedDateTime, formatter: DateFormatter, epoch: Long): String {
    val ins = ZonedDateTime.ofInstant(Instant.ofEpochSecond(epoch), now.zone)

    val insYear = ins.year
    val nowYear = now.year
    return if (insYear != nowYear) {
        formatter.formatShortDate(ins)
    } else {
        formatter.formatMonthDay(ins)
    }
}
