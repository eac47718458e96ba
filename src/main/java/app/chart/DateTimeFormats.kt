package app.chart

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import com.obnelor.reflog.utils.RelativeLabelFormatter
import java.util.Locale
import w1.u_2
import xk.c_2
import xk.f_2
import xk.p_2
import zk.b_2
import zk.m_2

@Composable
fun getCurrentLocale(): Locale {
    val config = LocalConfiguration.current
    // Index 0 is the first locale in the configuration's list, which is the user's top preference.
    return config.locales[0]
}

@Composable
fun isRtl(): Boolean {
    return LocalLayoutDirection.current == u_2.Rtl
}

fun p_2.getFullDisplayName(locale: Locale): String =
    this.t().q(m_2.FULL, locale)

fun f_2.formatMonthYear(locale: Locale): String =
    this.p(b_2.i("MMM yyyy", locale))

fun f_2.formatMonthDay(locale: Locale): String =
    this.p(b_2.i("MMM d", locale))

fun f_2.formatMediumDate(locale: Locale): String =
    this.p(b_2.i("MMM d, yyyy", locale))

fun f_2.formatAbbrevDate(locale: Locale): String =
    this.p(b_2.i(DateFormat.getBestDateTimePattern(locale, "MMMdyy"), locale))

fun c_2.formatUpperShortDayName(locale: Locale): String =
    this.p(m_2.SHORT, locale)
        .uppercase(locale)

/**
 * Whole hours print with no decimals. Other values get one decimal, and Locale.US keeps the
 * separator as '.'. For example, 120 gives "2", 90 gives "1.5" and 100 gives "1.7".
 */
fun formatMinutesAsHours(minutes: Int): String {
    return if (minutes % 60 == 0) {
        "${minutes / 60}"
    } else {
        String.format(Locale.US, "%.1f", minutes.toFloat() / 60f)
    }
}

fun formatDateRange(start: f_2, end: f_2, locale: Locale): Pair<String, String> {
    val yearsDiff = end.K() - start.K()

    return when {
        // When end.K() exceeds start.K() by 2 or more, only the month and year are shown.
        yearsDiff >= 2 -> {
            start.formatMonthYear(locale) to end.formatMonthYear(locale)
        }
        // The year is dropped only when both dates share the same K() as f_2.R().
        start.K() == end.K() && end.K() == f_2.R().K() -> {
            start.formatMonthDay(locale) to end.formatMonthDay(locale)
        }
        else -> {
            start.formatMediumDate(locale) to end.formatMediumDate(locale)
        }
    }
}

fun formatDateSpan(start: f_2, end: f_2, locale: Locale): String {
    // When the H() values match, the end is printed as E() alone after the start's month-day
    // label.
    return if (start.H() == end.H()) {
        "${start.formatMonthDay(locale)}–${end.E()}"
    } else {
        "${start.formatMonthDay(locale)}–${end.formatMonthDay(locale)}"
    }
}

private fun formatDuration(context: Context, days: Int, months: Int): String {
    if (days < 60) {
        return RelativeLabelFormatter.getDayCountLabel(context, days)
    }

    // Months are split into whole years and a remainder. For example, 14 gives years 1 and rmonths
    // 2, which are joined by a comma. 24 gives a single label.
    val years = months / 12
    if (years == 0) {
        return RelativeLabelFormatter.getWeekCountLabel(context, months)
    }

    val rmonths = months % 12
    if (rmonths == 0) {
        return RelativeLabelFormatter.getMonthCountLabel(context, years)
    }

    return "${RelativeLabelFormatter.getMonthCountLabel(context, years)}, ${RelativeLabelFormatter.getWeekCountLabel(context, rmonths)}"
}

@Composable
fun formatDurationBetween(start: f_2, end: f_2): String {
    val context = LocalContext.current
    return formatDuration(context, bl.b_2.DAYS.e(start, end).toInt(), bl.b_2.MONTHS.e(start, end).toInt())
}

// Flips the drawing horizontally around the center while the block runs
fun z0.f_2.drawMirrored(isRtl: Boolean, block: z0.f_2.() -> Unit) {
    if (isRtl) {
        val center = this.W1()
        val drawContext = this.e0()
        // The size is captured before the transform so it can be restored afterwards.
        val previousSize = drawContext.l()
        drawContext.h().r()
        try {
            drawContext.a().f(-1f, 1f, center)

            this.block()
        } finally {
            drawContext.h().y()
            drawContext.c(previousSize)
        }
    } else {
        this.block()
    }
}
