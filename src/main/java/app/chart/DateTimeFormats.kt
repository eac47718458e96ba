/*
 * Locale-aware text helpers for chart labels: composable accessors read the current locale and
 * layout direction, and extension functions turn dates, weekdays, minute counts and date pairs
 * into display strings. The range and span formatters pick a more or less compact pattern from how
 * the two dates relate on the calendar. The duration formatter picks day, month or year-and-month
 * wording from whole-unit counts, and drawMirrored flips Canvas drawing for right-to-left layouts.
 * None of the helpers keep state, and each one builds its formatter on every call.
 */
package app.chart

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import com.obnelor.reflog.utils.ItemCountText
import com.obnelor.reflog.utils.RelativeLabelFormatter
import java.util.Locale
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit

@Composable
fun getCurrentLocale(): Locale {
    // Reading LocalConfiguration makes callers recompose when the configuration changes; the first
    // entry of the locale list is the user's top preference.
    val config = LocalConfiguration.current
    return config.locales[0]
}

@Composable
fun isRtl(): Boolean {
    return LocalLayoutDirection.current == LayoutDirection.Rtl
}

fun YearMonth.getFullDisplayName(locale: Locale): String =
    this.month.getDisplayName(TextStyle.FULL, locale)

fun LocalDate.formatMonthYear(locale: Locale): String =
    this.format(DateTimeFormatter.ofPattern("MMM yyyy", locale))

fun LocalDate.formatMonthDay(locale: Locale): String =
    this.format(DateTimeFormatter.ofPattern("MMM d", locale))

fun LocalDate.formatMediumDate(locale: Locale): String =
    this.format(DateTimeFormatter.ofPattern("MMM d, yyyy", locale))

/**
 * getBestDateTimePattern arranges the month, day and two-digit-year fields and their separators in
 * the order the locale uses, so unlike the fixed patterns above, field order differs between
 * locales.
 */
fun LocalDate.formatAbbrevDate(locale: Locale): String =
    this.format(DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "MMMdyy"), locale))

/**
 * Uppercasing with the same locale applies that locale's case rules, such as the dotted and
 * dotless i in Turkish.
 */
fun DayOfWeek.formatUpperShortDayName(locale: Locale): String =
    this.getDisplayName(TextStyle.SHORT, locale)
        .uppercase(locale)

fun formatMinutesAsHours(minutes: Int): String {
    // Whole hours print as an integer and others to one decimal: 120 gives "2", 90 gives "1.5",
    // 100 gives "1.7". Locale.US keeps a dot as the decimal separator whatever the device locale.
    return if (minutes % 60 == 0) {
        "${minutes / 60}"
    } else {
        String.format(Locale.US, "%.1f", minutes.toFloat() / 60f)
    }
}

fun formatDateRange(start: LocalDate, end: LocalDate, locale: Locale): Pair<String, String> {
    // Only calendar year numbers are compared, not elapsed time, so December of one year to
    // January two years later (about thirteen months) already gets the month-year form; an end
    // earlier than start gives a negative difference and falls to the later branches.
    val yearsDiff = end.year - start.year

    return when {
        // When end.year exceeds start.year by 2 or more, only the month and year are shown.
        yearsDiff >= 2 -> {
            start.formatMonthYear(locale) to end.formatMonthYear(locale)
        }
        // The year is dropped only when both dates fall in the current year.
        start.year == end.year && end.year == LocalDate.now().year -> {
            start.formatMonthDay(locale) to end.formatMonthDay(locale)
        }
        else -> {
            // Reached by pairs one year number apart, by same-year pairs outside the current year,
            // and by an end year before the start year.
            start.formatMediumDate(locale) to end.formatMediumDate(locale)
        }
    }
}

fun formatDateSpan(start: LocalDate, end: LocalDate, locale: Locale): String {
    // When the month and year match, the end is printed as its day of month alone after the start's
    // month-day label.
    return if (start.month == end.month && start.year == end.year) {
        "${start.formatMonthDay(locale)}–${end.dayOfMonth}"
    } else {
        "${start.formatMonthDay(locale)}–${end.formatMonthDay(locale)}"
    }
}

/**
 * Under 60 days the day label is used; otherwise whole months decide. For example, 400 days with
 * 13 months gives years 1 and rmonths 1, so the year text and a one-month label are joined by a
 * comma.
 */
private fun formatDuration(context: Context, days: Int, months: Int): String {
    if (days < 60) {
        return RelativeLabelFormatter.getDayCountLabel(context, days)
    }

    val years = months / 12
    if (years == 0) {
        return RelativeLabelFormatter.getMonthCountLabel(context, months)
    }

    val rmonths = months % 12
    // An exact number of years drops the month part; 24 months gives only the year count 2.
    if (rmonths == 0) {
        return ItemCountText.formatEntryCount(context, years)
    }

    return "${ItemCountText.formatEntryCount(context, years)}, ${RelativeLabelFormatter.getMonthCountLabel(context, rmonths)}"
}

@Composable
fun formatDurationBetween(start: LocalDate, end: LocalDate): String {
    val context = LocalContext.current
    // ChronoUnit.between counts only complete units and is negative when end precedes start; both
    // Long results are narrowed to Int.
    return formatDuration(context, ChronoUnit.DAYS.between(start, end).toInt(), ChronoUnit.MONTHS.between(start, end).toInt())
}

// Flips the drawing horizontally around the center while the block runs
fun DrawScope.drawMirrored(isRtl: Boolean, block: DrawScope.() -> Unit) {
    if (isRtl) {
        val center = this.center
        val drawContext = this.drawContext
        val previousSize = drawContext.size
        drawContext.canvas.save()
        try {
            // Scaling x by -1 about the center maps x to 2 * center.x - x, swapping left and right
            // while y stays unchanged.
            drawContext.transform.scale(-1f, 1f, center)

            this.block()
        } finally {
            // Restoring in finally undoes the mirror even if the block throws, so later drawing
            // isn't flipped; the draw size is also put back as it was.
            drawContext.canvas.restore()
            drawContext.size = previousSize
        }
    } else {
        this.block()
    }
}
