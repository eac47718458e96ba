/*
 * Turns numbers, periods and dates into display text for the stats screen, taking the caller's
 * locale so output follows the user's language. Period formatters switch on Granularity and read
 * the DateSpan start, using end only for week ranges, while integer formatting shares one cached
 * NumberFormat per locale across threads.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import app.dates.formatDateShort
import app.dates.formatDayRange
import app.stats.DateSpan
import app.stats.Granularity
import java.text.NumberFormat
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Keyed by the caller's locale, not by the Latin-digit variant built from it, so each locale
 * builds its formatter once.
 */
private val numberFormatCache = ConcurrentHashMap<Locale, NumberFormat>()

fun formatInteger(value: Int, locale: Locale): String {
    // Always use Latin digits, whatever numbering system the locale prefers.
    val formatter = numberFormatCache.getOrPut(locale) {
        NumberFormat.getIntegerInstance(
            Locale.Builder()
                .setLocale(locale)
                .setUnicodeLocaleKeyword("nu", "latn")
                .build()
        )
    }
    // NumberFormat is not thread-safe, and cached instances are shared.
    return synchronized(formatter) { formatter.format(value) }
}

@Composable
@ReadOnlyComposable
internal fun chartColors(): StatsColors = statsColors()

@Composable
internal fun currentLocale(): Locale = app.dates.currentLocale()

/**
 * Exactly 1 selects singleRes, and any other count, including 0 and negatives, selects pluralRes;
 * formatArgs go to either resource unchanged, so the count appears in the text only if the caller
 * also passes it there.
 */
@Composable
internal fun stringResource(
    count: Int,
    @StringRes singleRes: Int,
    @StringRes pluralRes: Int,
    vararg formatArgs: Any
): String {
    val context = LocalContext.current
    return if (count == 1) {
        context.getString(singleRes, *formatArgs)
    } else {
        context.getString(pluralRes, *formatArgs)
    }
}

internal val PeriodLabels: Map<Granularity, Int> = mapOf(
    Granularity.DAY to com.obnelor.reflog.R.string.period_day,
    Granularity.WEEK to com.obnelor.reflog.R.string.period_week,
    Granularity.MONTH to com.obnelor.reflog.R.string.period_month,
    Granularity.YEAR to com.obnelor.reflog.R.string.period_year
)

/**
 * With the default maxCount, picks at most five indices in 0 until count and keeps the first and
 * last once count exceeds five.
 */
internal fun evenlySpacedIndices(count: Int, maxCount: Int = 5): List<Int> {
    if (count <= 0) return emptyList()
    if (count <= maxCount) return (0 until count).toList()
    // For count 12 and maxCount 5, the positions 0, 2.75, 5.5, 8.25 and 11 round to 0, 3, 6, 8 and
    // 11, and distinct removes any index produced twice.
    return (0 until maxCount).map { i ->
        Math.round((i * (count - 1)) / (maxCount - 1).toFloat())
    }.distinct()
}

internal fun YearMonth.formatShortMonth(locale: Locale): String =
    format(DateTimeFormatter.ofPattern("LLL", locale))

internal fun YearMonth.formatMonthYear(locale: Locale): String =
    format(DateTimeFormatter.ofPattern("LLLL yyyy", locale))

internal fun DateSpan.formatPeriodShort(period: Granularity, locale: Locale): String = when (period) {
    Granularity.DAY, Granularity.WEEK -> start.formatDateShort(locale)
    Granularity.MONTH -> YearMonth.from(start).formatShortMonth(locale)
    Granularity.YEAR -> start.year.toString()
}

/**
 * Gives only the full month name for a month in today's year and adds the year for any other year,
 * and it compares against the passed-in today rather than reading the clock.
 */
internal fun YearMonth.formatMonthWithinYear(locale: Locale, today: LocalDate): String {
    return if (year == today.year) {
        format(DateTimeFormatter.ofPattern("LLLL", locale))
    } else {
        formatMonthYear(locale)
    }
}

internal fun DateSpan.formatPeriodLabel(period: Granularity, locale: Locale, isChartAxis: Boolean): String = when (period) {
    Granularity.DAY -> start.formatDateShort(locale)
    Granularity.WEEK -> formatDayRange(start, end, locale)
    Granularity.MONTH -> {
        val month = YearMonth.from(start)
        // Axis labels add the year to the short month, so the same month in two years reads
        // differently, while other uses show the short month alone.
        if (isChartAxis) {
            month.format(DateTimeFormatter.ofPattern("LLL yyyy", locale))
        } else {
            month.formatShortMonth(locale)
        }
    }
    Granularity.YEAR -> start.year.toString()
}

internal fun DateSpan.formatPeriodRange(period: Granularity, locale: Locale): String = when (period) {
    Granularity.DAY -> start.formatLongDate(locale)
    // Weeks join two long localized dates with an en dash.
    Granularity.WEEK -> "${start.formatLongDate(locale)} – ${end.formatLongDate(locale)}"
    Granularity.MONTH -> YearMonth.from(start).formatMonthYear(locale)
    Granularity.YEAR -> start.year.toString()
}

internal fun LocalDate.formatLongDate(locale: Locale): String =
    format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale))

internal fun LocalDate.formatMediumDate(locale: Locale): String =
    format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale))
