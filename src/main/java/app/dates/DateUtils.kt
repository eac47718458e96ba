/*
 * Locale-aware formatting helpers for java.time dates, minute counts and date spans, plus Compose
 * accessors for the current locale and layout direction. Callers read the locale inside
 * composition and pass it to the plain formatters, while durationText fetches its own Context for
 * ItemCountText.
 */
package app.dates

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.obnelor.reflog.utils.ItemCountText
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

@Composable
fun currentLocale(): Locale {
    val configuration = LocalConfiguration.current
    val locales = configuration.locales
    return locales.get(0)
}

fun LocalDate.formatDateShort(locale: Locale): String {
    // Asks Android for the locale's preferred order of month, day and two-digit year instead of
    // fixing one pattern.
    val formatter = DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "MMMdyy"), locale)
    return format(formatter)
}

fun LocalDate.formatDateLong(locale: Locale): String {
    val pattern = "MMM d, yyyy"
    val formatter = DateTimeFormatter.ofPattern(pattern, locale)
    return format(formatter)
}

fun formatHours(minutes: Int): String {
    // Whole hours print with no decimal, so 120 gives "2" and 90 gives "1.5"; Locale.US keeps a
    // dot as the decimal separator.
    return if (minutes % 60 == 0) {
        "${minutes / 60}"
    } else {
        String.format(Locale.US, "%.1f", minutes / 60f)
    }
}

@Composable
fun isRtl() = LocalLayoutDirection.current == LayoutDirection.Rtl

fun formatDateRange(
    start: LocalDate,
    end: LocalDate,
    locale: Locale
): Pair<String, String> {
    return when {
        // Only calendar years are compared, so Dec 2020 to Jan 2022 already counts as 2 and shows
        // month and year.
        end.year - start.year >= 2 -> {
            start.formatMonthYear(locale) to end.formatMonthYear(locale)
        }
        // Spans inside the current year drop the year, e.g. "Mar 3" to "Jun 9"; everything else
        // gets the full date.
        start.year == end.year && end.year == LocalDate.now().year -> {
            start.formatMonthDay(locale) to end.formatMonthDay(locale)
        }
        else -> {
            start.formatDateLong(locale) to end.formatDateLong(locale)
        }
    }
}

@Composable
fun durationText(start: LocalDate, end: LocalDate): String {
    val context = LocalContext.current
    // Both counts are whole units, and an end before the start gives negative values, which land
    // in the first branch below.
    val days = ChronoUnit.DAYS.between(start, end).toInt()
    val months = ChronoUnit.MONTHS.between(start, end).toInt()
    return formatDuration(context, days, months)
}

private fun formatDuration(context: Context, days: Int, months: Int): String {
    return when {
        // Branches are tried in order, e.g. 14 months gives formatEntryCount(1) and
        // formatTaskCount(2) joined by a comma.
        days < 60 -> ItemCountText.formatItemCount(context, days)
        months / 12 == 0 -> ItemCountText.formatTaskCount(context, months)
        months % 12 == 0 -> ItemCountText.formatEntryCount(context, months / 12)
        else -> {
            "${ItemCountText.formatEntryCount(context, months / 12)}, ${ItemCountText.formatTaskCount(context, months % 12)}"
        }
    }
}

fun YearMonth.monthName(locale: Locale): String {
    return month.getDisplayName(TextStyle.FULL, locale)
}

fun LocalDate.formatMonthYear(locale: Locale): String {
    val pattern = "MMM yyyy"
    val formatter = DateTimeFormatter.ofPattern(pattern, locale)
    return format(formatter)
}

fun LocalDate.formatMonthDay(locale: Locale): String {
    val pattern = "MMM d"
    val formatter = DateTimeFormatter.ofPattern(pattern, locale)
    return format(formatter)
}

fun DayOfWeek.shortWeekdayUpper(locale: Locale): String {
    return getDisplayName(TextStyle.SHORT, locale).uppercase(locale)
}

fun formatDayRange(start: LocalDate, end: LocalDate, locale: Locale): String {
    val startmonth = start.formatMonthDay(locale)
    // Only the month is compared, so Mar 3 to Mar 9 gives "Mar 3–9" and Mar 30 to Apr 2 gives "Mar
    // 30–Apr 2".
    return if (start.month == end.month) {
        "$startmonth–${end.dayOfMonth}"
    } else {
        "$startmonth–${end.formatMonthDay(locale)}"
    }
}

// When enabled, draws the block mirrored horizontally around the center.
fun DrawScope.runWithOptionalLayer(withLayer: Boolean, block: DrawScope.() -> Unit) {
    if (withLayer) {
        val transformMatrix = center
        val context = drawContext
        val previous = context.size
        context.canvas.save()

        try {
            // Scaling x by -1 about the center flips only the draws made inside block.
            context.transform.scale(-1f, 1f, transformMatrix)
            block()

        } finally {
            // Running in finally undoes the scale even if block throws, and writes back any size
            // that block changed.
            context.canvas.restore()
            context.size = previous
        }
    } else {
        block()
    }
}
