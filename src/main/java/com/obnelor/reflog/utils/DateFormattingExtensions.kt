/*
 * Turns dates, periods and weekdays into localized display strings using AppStrings resources, a
 * stored week-start setting and hand-kept narrow day names for some languages.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.R
import android.content.Context
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.core.preferences.SettingsPreferences
import k7.DateDifferences
import java.time.DayOfWeek
import java.time.Period
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

// Narrow day names for languages handled separately, starting with Monday.
private val shortDaysInHebrew = arrayOf("ב", "ג", "ד", "ה", "ו", "ש", "א")
private val shortDaysInChinese = arrayOf("一", "二", "三", "四", "五", "六", "日")
private val shortDaysInVietnamese = arrayOf("h", "b", "t", "n", "s", "b", "n")

fun ZonedDateTime.contextualDifference(context: Context, past: ZonedDateTime): String {
    // Buckets by whole hours: under 1 hour, fewer than 20 minutes reads just now, else minutes
    // ago; 5 hours gives hours ago; 30 gives yesterday; 75 gives 75 / 24 = 3 days ago.
    val hours = DateDifferences.hoursBetween(this, past)

    if (hours < 1) {
        val minutes = DateDifferences.minutesBetween(this, past)
        return if (minutes < 20) {
            context.getString(R.string.contextual_just_now)
        } else {
            context.getString(R.string.contextual_minutes_ago, minutes)
        }
    }

    // between 1 and 23 hours
    if (hours < 24) {
        return context.getString(R.string.contextual_hours_ago, hours)
    }

    // between 24 and 47 hours
    if (hours < 48) {
        return context.getString(R.string.contextual_yesterday)
    }

    val days = hours / 24
    return context.getString(R.string.contextual_days_ago, days)
}

fun Context.formatDays(num: Int): String {
    return if (num == 1) {
        "1 ${this.getString(R.string.day)}"
    } else {
        "$num ${this.getString(R.string.days)}"
    }
}

fun Context.formatMonths(num: Int): String {
    return if (num == 1) {
        "1 ${this.getString(R.string.month)}"
    } else {
        "$num ${this.getString(R.string.months)}"
    }
}

fun Context.formatYears(num: Int): String {
    return if (num == 1) {
        "1 ${this.getString(R.string.year)}"
    } else {
        "$num ${this.getString(R.string.years)}"
    }
}

fun Period.formatted(context: Context): String {
    // Non-positive parts are skipped and the rest joined by a bare comma; an all-zero period gives
    // an empty string.
    val sb = ArrayList<String>()
    if (this.years > 0) {
        sb.add(context.formatYears(this.years))
    }
    if (this.months > 0) {
        sb.add(context.formatMonths(this.months))
    }
    if (this.days > 0) {
        sb.add(context.formatDays(this.days))
    }

    return sb.joinToString(",")
}

fun Context.getWeekStart(locale: Locale = this.getLocale()): DayOfWeek {
    // A stored value of 1 to 7 maps through DayOfWeek.of, where 1 is Monday and 7 Sunday; 0, the
    // default, or any other value falls back to the locale's first day of week.
    val preference = SettingsPreferences.getInstance().getInt("week_starts_on", 0)
    if (preference in 1..7) {
        return DayOfWeek.of(preference)
    }

    return WeekFields.of(locale).firstDayOfWeek
}

fun DayOfWeek.narrowDisplayName(locale: Locale): String {
    // DayOfWeek values run from 1 (Monday) to 7, hence the value - 1 index into the Monday-first
    // arrays; Hebrew is matched by both its legacy code iw and he.
    return if (locale.language == "iw" || locale.language == "he") {
        shortDaysInHebrew[this.value - 1]
    } else if (locale.language.startsWith("zh")) {
        shortDaysInChinese[this.value - 1]
    } else if (locale.language.startsWith("vi")) {
        shortDaysInVietnamese[this.value - 1]
    } else {
        this.getDisplayName(TextStyle.NARROW_STANDALONE, locale)
    }
}
