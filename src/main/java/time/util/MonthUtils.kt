package time.util

import java.time.YearMonth
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Whole units between two instants or months; as in DateUtils, x(a, b) is a minus b, so it is
 * positive when a is the later one.
 */
object MonthUtils {

    @JvmStatic
    fun monthsBetween(month: YearMonth, other: YearMonth): Long = ChronoUnit.MONTHS.between(other, month)

    @JvmStatic
    fun daysBetween(time: ZonedDateTime, other: ZonedDateTime): Long = ChronoUnit.DAYS.between(other, time)

    /** Whole hours from other to time. */
    @JvmStatic
    fun timeDiff(time: ZonedDateTime, other: ZonedDateTime): Long = ChronoUnit.HOURS.between(other, time)

    /** Whole hours from other to time. */
    @JvmStatic
    fun timeBetween(time: ZonedDateTime, other: ZonedDateTime): Long = timeDiff(time, other)

    @JvmStatic
    fun minutesBetween(time: ZonedDateTime, other: ZonedDateTime): Long = ChronoUnit.MINUTES.between(other, time)

    @JvmStatic
    fun secondsBetween(time: ZonedDateTime, other: ZonedDateTime): Long = ChronoUnit.SECONDS.between(other, time)
}
