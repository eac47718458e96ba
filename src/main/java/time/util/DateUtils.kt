package time.util

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

/**
 * Calendar arithmetic on local dates and times. A difference of two dates, daysBetween(a, b), is
 * a minus b: positive when a is the later one. Epoch values are in seconds; where no zone is
 * given the device zone is used.
 */
object DateUtils {

    @JvmStatic
    fun daysBetween(date: LocalDate, other: LocalDate): Long = ChronoUnit.DAYS.between(other, date)

    /** Same as daysBetween: whole days from other to date. */
    @JvmStatic
    fun dateDiff(date: LocalDate, other: LocalDate): Long = daysBetween(date, other)

    /** The last weekStart on or before date. */
    @JvmStatic
    fun startOfWeek(date: LocalDate, weekStart: DayOfWeek): LocalDate =
        date.with(TemporalAdjusters.previousOrSame(weekStart))

    @JvmStatic
    fun endOfWeek(date: LocalDate, weekStart: DayOfWeek): LocalDate = startOfWeek(date, weekStart).plusDays(6)

    @JvmStatic
    fun startOfMonth(date: LocalDate): LocalDate = date.withDayOfMonth(1)

    @JvmStatic
    fun endOfMonth(date: LocalDate): LocalDate = date.with(TemporalAdjusters.lastDayOfMonth())

    /** Month pages are keyed by their first day. */
    @JvmStatic
    fun normalize(date: LocalDate): LocalDate = startOfMonth(date)

    /** The earliest day a month-paged picker offers: the first day of minDate's month. */
    @JvmStatic
    fun toMinDate(minDate: LocalDate): LocalDate = startOfMonth(minDate)

    @JvmStatic
    fun toMinuteOfDay(time: LocalTime): Int = time.hour * 60 + time.minute

    /** Minutes past midnight; 1440 wraps to midnight. */
    @JvmStatic
    fun minuteToLocalTime(minute: Int): LocalTime = LocalTime.MIDNIGHT.plusMinutes(minute.toLong())

    /** Seconds past midnight; a missing time counts as midnight. */
    @JvmStatic
    fun secondsOfDay(time: LocalTime?): Int = time?.toSecondOfDay() ?: 0

    /** True when time falls on secondsOfDay, or when both are missing. */
    @JvmStatic
    fun isSameTime(time: LocalTime?, secondsOfDay: Int?): Boolean = time?.toSecondOfDay() == secondsOfDay

    /** To the nearest minute, half a minute rounding up. */
    @JvmStatic
    fun roundToMinute(time: LocalTime): LocalTime = time.plusSeconds(30).truncatedTo(ChronoUnit.MINUTES)

    /** To the nearest hour, half an hour rounding up; 23:30 and later give midnight. */
    @JvmStatic
    fun roundToHour(time: LocalTime): LocalTime = time.plusMinutes(30).truncatedTo(ChronoUnit.HOURS)

    @JvmStatic
    @JvmOverloads
    fun toZonedDateTime(date: LocalDate, time: LocalTime, zone: ZoneId = ZoneId.systemDefault()): ZonedDateTime =
        ZonedDateTime.of(date, time, zone)

    @JvmStatic
    fun combineDateAndTime(date: LocalDate, time: LocalTime, zone: ZoneId): ZonedDateTime = toZonedDateTime(date, time, zone)

    /** Epoch seconds of the date's midnight in zone. */
    @JvmStatic
    fun toEpochSeconds(date: LocalDate, zone: ZoneId): Long = date.atStartOfDay(zone).toEpochSecond()

    /** Epoch seconds of the date's midnight in the device zone. */
    @JvmStatic
    fun toEpoch(date: LocalDate): Long = toEpochSeconds(date, ZoneId.systemDefault())

    @JvmStatic
    fun startOfDayEpoch(date: LocalDate): Long = toEpoch(date)

    /** The date in zone at the given epoch second. */
    @JvmStatic
    fun toLocalDate(epochSeconds: Long, zone: ZoneId): LocalDate =
        Instant.ofEpochSecond(epochSeconds).atZone(zone).toLocalDate()
}
