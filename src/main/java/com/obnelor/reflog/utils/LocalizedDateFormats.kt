/*
 * Builds locale-aware threeten formatters once and exposes them as methods for times, dates,
 * weekdays and months. create reads the locale and the 24-hour preference from a Context, asks
 * Android for a locale-ordered pattern for each date skeleton, and hands them to the private
 * constructor, which compiles every pattern into a formatter field. The time methods choose
 * between fixed 24-hour and 12-hour patterns using the stored flag, while the relative-date
 * helpers compare against today's date to pick a string resource or one of the date formats.
 * initialize must run before getInstance, which throws until then; a later initialize replaces the
 * shared instance.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.R
import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.temporal.TemporalAccessor
import com.obnelor.reflog.features.timeline.isUse24HourFormat
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

/**
 * Only create can build an instance. The pattern arguments are already localized and are used
 * once, during construction, to build the formatter fields. The locale is not kept, and
 * use24HourFormat is the only stored setting.
 */
class LocalizedDateFormats private constructor(
  locale: Locale,
  private val use24HourFormat: Boolean,
  monthDayPattern: String,
  monthDayYearShortPattern: String,
  monthDayLongPattern: String,
  weekdayMonthDayPattern: String,
  monthDayYearPattern: String,
  weekdayFullPattern: String,
  weekdayShortPattern: String,
  monthFullPattern: String,
  monthShortPattern: String,
  dayOfMonthPattern: String,
  monthYearPattern: String,
  monthShortYearPattern: String,
) {

  /** Time Formatting **/

  private val hourMinute24Format = "H:mm".formatterFor(locale)
  /**
   * These time patterns are fixed rather than derived from a skeleton, so only the AM/PM text
   * follows the locale; for example, 14:30 gives "2:30 PM" in an English locale.
   */
  private val timeAmPmFormat = "h:mm a".formatterFor(locale)
  private val hourAmPmFormat = "h a".formatterFor(locale)
  private val timeShortFormat = "h:mm".formatterFor(locale)

  /**
   * 24-hour or 12-hour time based on system preference.
   * Examples: "14:30" (24h) or "2:30 PM" (12h)
   */
  fun formatTime(time: TemporalAccessor): String = if (use24HourFormat) {
    hourMinute24Format.format(time)
  } else {
    timeAmPmFormat.format(time)
  }

  /**
   * Time without the AM/PM marker in 12-hour mode.
   * Examples: "2:30" (12h) or "14:30" (24h)
   */
  fun formatTimeCompact(time: TemporalAccessor): String = if (use24HourFormat) {
    hourMinute24Format.format(time)
  } else {
    // Without the marker the 12-hour output is ambiguous: both 02:30 and 14:30 print "2:30".
    timeShortFormat.format(time)
  }

  /** Short date patterns **/

  private val monthDayFormat = monthDayPattern.formatterFor(locale)
  /**
   * Each of these formatters is built when the instance is constructed, not on first use.
   */
  private val monthDayYearShortFormat = monthDayYearShortPattern.formatterFor(locale)
  private val monthDayLongFormat = monthDayLongPattern.formatterFor(locale)

  /**
   * Short date without year.
   */
  fun formatMonthDay(date: TemporalAccessor): String = monthDayFormat.format(date)

  /**
   * Short date with two-digit year.
   */
  fun formatShortDate(date: TemporalAccessor): String = monthDayYearShortFormat.format(date)

  /**
   * Date with full month name, without year.
   */
  fun formatMonthDayLong(date: TemporalAccessor): String = monthDayLongFormat.format(date)

  /** Weekday patterns **/

  private val weekdayMonthDayFormat = weekdayMonthDayPattern.formatterFor(locale)
  private val monthDayYearFormat = monthDayYearPattern.formatterFor(locale)
  private val weekdayFullFormat = weekdayFullPattern.formatterFor(locale)
  private val weekdayShortFormat = weekdayShortPattern.formatterFor(locale)

  /**
   * Short weekday with date.
   */
  fun formatWeekdayMonthDay(date: TemporalAccessor): String = weekdayMonthDayFormat.format(date)

  /**
   * Date with full year.
   */
  fun formatDateWithYear(date: TemporalAccessor): String = monthDayYearFormat.format(date)

  /**
   * Full weekday name.
   */
  fun formatWeekday(date: TemporalAccessor): String = weekdayFullFormat.format(date)

  /**
   * Short weekday name.
   */
  fun formatShortWeekday(date: TemporalAccessor): String = weekdayShortFormat.format(date)

  /** Month patterns **/

  private val monthFullFormat = monthFullPattern.formatterFor(locale)
  private val monthShortFormat = monthShortPattern.formatterFor(locale)
  private val dayOfMonthFormat = dayOfMonthPattern.formatterFor(locale)
  private val monthYearFormat = monthYearPattern.formatterFor(locale)
  private val monthShortYearFormat = monthShortYearPattern.formatterFor(locale)

  /**
   * Full month name.
   */
  fun formatMonthName(date: TemporalAccessor): String = monthFullFormat.format(date)

  /**
   * Short month name.
   */
  fun formatShortMonth(date: TemporalAccessor): String = monthShortFormat.format(date)

  /**
   * Day of month number.
   */
  fun formatDayOfMonth(date: TemporalAccessor): String = dayOfMonthFormat.format(date)

  /**
   * Month with full year.
   */
  fun formatMonthYear(date: TemporalAccessor): String = monthYearFormat.format(date)

  /**
   * Month with short year.
   */
  fun formatShortMonthYear(date: TemporalAccessor): String = monthShortYearFormat.format(date)

  /** Hour-only format **/

  /**
   * Hour only in 12-hour mode.
   * Examples: "14:00" (24h) or "2 PM" (12h)
   */
  fun formatHourTime(time: TemporalAccessor): String = if (use24HourFormat) {
    // The 24-hour branch keeps the minutes, so 14:45 prints "14:45"; the "14:00" example holds
    // only for times on the hour. In 12-hour mode the minutes are dropped, so 14:45 prints "2 PM".
    hourMinute24Format.format(time)
  } else {
    hourAmPmFormat.format(time)
  }

  /** Relative date helpers **/

  fun formatRelativeDate(context: Context, date: LocalDate): String {
    // The date is read from the system clock and default zone on every call, so the result can
    // change across midnight for the same input.
    val today = LocalDate.now()
    val tomorrow = today.plusDays(1)

    // Today and tomorrow are tested before the year check, so when today is the last day of a
    // year, the next day still reads as tomorrow. Yesterday and other past dates have no special
    // label and fall through to a formatted date.
    return when {
      date == today -> context.getString(R.string.today)
      date == tomorrow -> context.getString(R.string.tomorrow)
      // Any date in a different year, past or future, shows its year; dates in the current year
      // get the weekday form instead.
      today.year != date.year -> formatDateWithYear(date)
      else -> formatWeekdayMonthDay(date)
    }
  }

  /**
   * Short relative date for compact spaces.
   */
  fun formatRelativeDateShort(context: Context, date: LocalDate): String {
    val today = LocalDate.now()
    val tomorrow = today.plusDays(1)

    return when {
      date == today -> context.getString(R.string.today)
      date == tomorrow -> context.getString(R.string.tomorrow)
      // This mirrors formatRelativeDate but uses the shorter formats: a two-digit year across
      // years, and month and day without a weekday otherwise.
      today.year != date.year -> formatShortDate(date)
      else -> formatMonthDay(date)
    }
  }

  companion object {
    /**
     * One shared instance. getInstance throws UninitializedPropertyAccessException until initialize has run, and initialize
     * replaces any earlier instance.
     */
    private var instance: LocalizedDateFormats? = null

    /**
     * The locale supplies the month names, weekday names and AM/PM text that these pattern letters
     * produce.
     */
    private fun String.formatterFor(locale: Locale): DateTimeFormatter = DateTimeFormatterBuilder()
      .appendPattern(this)
      .toFormatter(locale)

    fun getInstance(): LocalizedDateFormats {
      // Returns whatever the latest initialize stored.
      return instance ?: throw UninitializedPropertyAccessException("instance is not initialized. Did you forget to call initialize()")
    }

    fun initialize(context: Context) {
      instance = create(context)
    }

    /**
     * create does not touch the shared instance, so it can build a separate set of formats for
     * another Context.
     */
    fun create(context: Context): LocalizedDateFormats {
      val locale = context.getLocale()
      // The 24-hour preference is read only here, so the instance keeps that value until a new one
      // is created.
      val use24Hour = context.isUse24HourFormat()

      // getBestDateTimePattern reorders and adjusts the fields of each skeleton for the locale.
      // For example, the same skeleton can come back month-first in one locale and day-first in
      // another.
      val monthDay = DateFormat.getBestDateTimePattern(locale, "MMMd")
      val monthDayYearShort = DateFormat.getBestDateTimePattern(locale, "MMM d yy")
      val monthDayLong = DateFormat.getBestDateTimePattern(locale, "MMMM d")
      val weekdayMonthDay = DateFormat.getBestDateTimePattern(locale, "EEE, MMMd")
      val monthDayYear = DateFormat.getBestDateTimePattern(locale, "MMM dd yyyy")
      val weekdayFull = DateFormat.getBestDateTimePattern(locale, "EEEE")
      val weekdayShort = DateFormat.getBestDateTimePattern(locale, "EEE")
      val monthFull = DateFormat.getBestDateTimePattern(locale, "MMMM")
      val monthShort = DateFormat.getBestDateTimePattern(locale, "MMM")
      val dayOfMonth = DateFormat.getBestDateTimePattern(locale, "d")
      val monthYear = DateFormat.getBestDateTimePattern(locale, "MMMM yyyy")
      val monthShortYear = DateFormat.getBestDateTimePattern(locale, "MMM yy")

      return LocalizedDateFormats(
        locale = locale,
        use24HourFormat = use24Hour,
        monthDayPattern = monthDay,
        monthDayYearShortPattern = monthDayYearShort,
        monthDayLongPattern = monthDayLong,
        weekdayMonthDayPattern = weekdayMonthDay,
        monthDayYearPattern = monthDayYear,
        weekdayFullPattern = weekdayFull,
        weekdayShortPattern = weekdayShort,
        monthFullPattern = monthFull,
        monthShortPattern = monthShort,
        dayOfMonthPattern = dayOfMonth,
        monthYearPattern = monthYear,
        monthShortYearPattern = monthShortYear
      )
    }
  }
}
