/*
 * Formats dates and times for display with locale-specific patterns and a user choice of 12- or
 * 24-hour time. The companion Factory's create reads the locale and the 24-hour preference from a
 * Context, asks Android's DateFormat.getBestDateTimePattern for one pattern per skeleton, and
 * passes them to the private constructor, which compiles each into a DateTimeFormatter once.
 * initialize stores such an instance in shared state, and getInstance only works after initialize
 * has run. The relative formatters compare against the current system date each time they are
 * called.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.R
import android.content.Context
import android.text.format.DateFormat
import com.obnelor.reflog.features.timeline.isUse24HourFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.TemporalAccessor
import java.util.Locale

/**
 * Immutable after construction: every pattern is fixed for the locale and 24-hour setting captured
 * by create, so a change to either takes effect only through a new instance from create or
 * initialize.
 */
class DateFormatter private constructor(locale: Locale,
                                private val use24Hour: Boolean,
                                monthDay: String,
                                shortDate: String,
                                longMonthDay: String,
                                weekdayMonthDay: String,
                                mediumDate: String,
                                weekday: String,
                                shortWeekday: String,
                                fullMonth: String,
                                shortMonth: String,
                                dayOfMonth: String,
                                monthYear: String,
                                shortMonthYear: String) {

    /**
     * The time patterns are fixed rather than locale-derived; the locale only supplies text such
     * as the AM/PM marker. "H" has no leading zero, so 09:05 formats as "9:05" and 21:05 as
     * "21:05".
     */
    private val timeFormat24 = Factory.createFormatter("H:mm", locale)
    private val timeFormat12 = Factory.createFormatter("h:mm a", locale)
    /**
     * Hour-only 12-hour form: 15:30 gives "3 PM" in English, with the minutes dropped.
     */
    private val hourFormat12 = Factory.createFormatter("h a", locale)
    // 12-hour time without the AM/PM marker
    private val shortTime = Factory.createFormatter("h:mm", locale)

    /**
     * Each property shadows the constructor parameter of the same name: the right side reads the
     * pattern string, and the property keeps the compiled formatter.
     */
    private val monthDay = Factory.createFormatter(monthDay, locale)
    private val shortDate = Factory.createFormatter(shortDate, locale)
    private val longMonthDay = Factory.createFormatter(longMonthDay, locale)
    private val weekdayMonthDay = Factory.createFormatter(weekdayMonthDay, locale)
    private val mediumDate = Factory.createFormatter(mediumDate, locale)

    private val weekday = Factory.createFormatter(weekday, locale)
    private val shortWeekday = Factory.createFormatter(shortWeekday, locale)

    private val fullMonth = Factory.createFormatter(fullMonth, locale)
    private val shortMonth = Factory.createFormatter(shortMonth, locale)

    private val dayOfMonth = Factory.createFormatter(dayOfMonth, locale)
    private val monthYear = Factory.createFormatter(monthYear, locale)
    private val shortMonthYear = Factory.createFormatter(shortMonthYear, locale)

    fun formatWeekday(date: TemporalAccessor): String = weekday.format(date)
    fun formatDayOfMonth(date: TemporalAccessor): String = dayOfMonth.format(date)

    fun formatMediumDate(date: TemporalAccessor): String = mediumDate.format(date)
    fun formatFullMonth(date: TemporalAccessor): String = fullMonth.format(date)
    fun formatLongMonthDay(date: TemporalAccessor): String = longMonthDay.format(date)
    fun formatWeekdayMonthDay(date: TemporalAccessor): String = weekdayMonthDay.format(date)
    fun formatMonthYear(date: TemporalAccessor): String = monthYear.format(date)

    fun formatShortWeekday(date: TemporalAccessor): String = shortWeekday.format(date)
    fun formatShortMonth(date: TemporalAccessor): String = shortMonth.format(date)
    fun formatMonthDay(date: TemporalAccessor): String = monthDay.format(date)
    fun formatShortDate(date: TemporalAccessor): String = shortDate.format(date)
    fun formatShortMonthYear(date: TemporalAccessor): String = shortMonthYear.format(date)

    /**
     * DateTimeFormatter.format throws DateTimeException if the value lacks the hour or minute
     * fields, so a LocalDate cannot be passed to the time methods.
     */
    fun formatTime(time: TemporalAccessor): String {
        return if (use24Hour) timeFormat24.format(time) else timeFormat12.format(time)
    }

    /**
     * Matches formatTime in 24-hour mode; in 12-hour mode the AM/PM marker is dropped, so 15:30
     * gives "3:30".
     */
    fun formatTimeShort(time: TemporalAccessor): String =
            if (use24Hour) {
                timeFormat24.format(time)
            } else {
                shortTime.format(time)
            }

    /**
     * In 24-hour mode the minutes are kept, so 15:00 gives "15:00", not "15".
     */
    fun formatHour(time: TemporalAccessor): String {
        return if (use24Hour) timeFormat24.format(time) else hourFormat12.format(time)
    }

    /**
     * Today and tomorrow get localized labels; any other date, past ones included, falls to the
     * year check. With today in year Y, a date in Y gets the weekday, month and day form, while a
     * date in Y+1 or Y-1 gets the medium form with its year.
     */
    fun formatRelativeDate(context: Context, date: LocalDate): String {
        // LocalDate.now() uses the system clock and default time zone.
        val today = LocalDate.now()

        if (today == date) {
            return context.getString(R.string.TASK_HEADER_DUE_TODAY)
        } else if (date == today.plusDays(1)) {
            return context.getString(R.string.TASK_HEADER_DUE_TOMORROW)
        }

        return if (today.year == date.year) {
            formatWeekdayMonthDay(date)
        } else {
            formatMediumDate(date)
        }
    }

    /**
     * Same order of checks as formatRelativeDate, but the fallbacks are shorter: month and day
     * within the current year, and the short date with a two-digit year otherwise.
     */
    fun formatRelativeShortDate(context: Context, date: LocalDate): String {
        val today = LocalDate.now()

        if (today == date) {
            return context.getString(R.string.TASK_HEADER_DUE_TODAY)
        } else if (date == today.plusDays(1)) {
            return context.getString(R.string.TASK_HEADER_DUE_TOMORROW)
        }

        return if (today.year == date.year) {
            formatMonthDay(date)
        } else {
            formatShortDate(date)
        }
    }

    companion object Factory {

        /**
         * Null until initialize runs; a later initialize replaces it.
         */
        private var instance: DateFormatter? = null

        /**
         * appendPattern parses the pattern letters here, so an invalid pattern throws
         * IllegalArgumentException while the DateFormatter is being built, not when it formats.
         */
        private fun createFormatter(pattern: String, locale: Locale?): DateTimeFormatter {
            return DateTimeFormatterBuilder()
                    .appendPattern(pattern)
                    .toFormatter(locale)
        }

        /**
         * Throws instead of building a default, so every caller depends on initialize having run
         * first.
         */
        fun getInstance(): DateFormatter {
            return instance ?:
                throw UninitializedPropertyAccessException("instance is not initialized. Did you forget to call initialize()")
        }

        fun initialize(context: Context) {
            instance = create(context)
        }

        /**
         * Returns a new DateFormatter without touching the shared instance; initialize is what
         * stores it.
         */
        fun create(context: Context): DateFormatter {
            val locale = context.getLocale()
            val use24Hour = context.isUse24HourFormat()

            // A skeleton lists only the wanted fields; getBestDateTimePattern returns the locale's
            // order and punctuation, so "MMMd" becomes "MMM d" in US English and "d MMM" in
            // British English.
            val monthDay = DateFormat.getBestDateTimePattern(locale, "MMMd")
            val shortDate = DateFormat.getBestDateTimePattern(locale, "MMM d yy")
            val longMonthDay = DateFormat.getBestDateTimePattern(locale, "MMMM d")
            val weekdayMonthDay = DateFormat.getBestDateTimePattern(locale, "EEE, MMMd")
            // "dd" asks for a two-digit day and "yyyy" for a full year, while "yy" in the short
            // forms asks for a two-digit year.
            val mediumDate = DateFormat.getBestDateTimePattern(locale, "MMM dd yyyy")
            val weekday = DateFormat.getBestDateTimePattern(locale, "EEEE")
            val shortWeekday = DateFormat.getBestDateTimePattern(locale, "EEE")
            val fullMonth = DateFormat.getBestDateTimePattern(locale, "MMMM")
            val shortMonth = DateFormat.getBestDateTimePattern(locale, "MMM")
            val dayOfMonth = DateFormat.getBestDateTimePattern(locale, "d")
            val monthYear = DateFormat.getBestDateTimePattern(locale, "MMMM yyyy")
            val shortMonthYear = DateFormat.getBestDateTimePattern(locale, "MMM yy")

            return DateFormatter(locale, use24Hour, monthDay, shortDate, longMonthDay, weekdayMonthDay, mediumDate,
                    weekday, shortWeekday, fullMonth, shortMonth, dayOfMonth, monthYear, shortMonthYear)
        }
    }
}
