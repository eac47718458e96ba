/*
 * Pins down the date and time helpers with worked values: differences are first argument minus
 * second, and week and month bounds are checked around a fixed Friday. It also covers epoch-second
 * round trips, minute-of-day rounding with null inputs, and an event that ends exactly at
 * midnight.
 */
package time.util

import app.calendar.CalendarEventInstance
import due.DueTimestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

class DateUtilsTest {
    private val may10 = LocalDate.of(2024, 5, 10) // a Friday

    @Test
    fun differencesAreFirstMinusSecond() {
        val may1 = LocalDate.of(2024, 5, 1)
        // May 10 minus May 1 is 9 days; swapping the arguments flips the sign.
        assertEquals(9L, DateUtils.daysBetween(may10, may1))
        assertEquals(-9L, DateUtils.daysBetween(may1, may10))
        assertEquals(9L, may10.daysBetween(may1))
        assertEquals(25L, DateUtils.dateDiff(LocalDate.of(2024, 5, 26), may1))
        assertEquals(3L, LocalDate.of(2024, 8, 1).monthsBetween(may1))
        assertEquals(2L, MonthUtils.monthsBetween(YearMonth.of(2024, 7), YearMonth.of(2024, 5)))

        val now = ZonedDateTime.of(may10, LocalTime.of(12, 0), ZoneOffset.UTC)
        val before = now.minusHours(121)
        // The times are 121 hours apart. The minute and second helpers scale this, and the second
        // count is negative when the earlier time comes first.
        assertEquals(121L, MonthUtils.timeDiff(now, before))
        assertEquals(121L * 60, MonthUtils.minutesBetween(now, before))
        assertEquals(-121L * 3600, MonthUtils.secondsBetween(before, now))
        // 121 hours is 5 days and 1 hour, so the whole-day count is 5.
        assertEquals(5L, MonthUtils.daysBetween(now, before))
    }

    @Test
    fun weekAndMonthBounds() {
        // May 10 is a Friday. A Monday-start week begins May 6 and ends Sunday May 12, a
        // Sunday-start week begins May 5, and a Friday start keeps the day itself.
        assertEquals(LocalDate.of(2024, 5, 6), DateUtils.startOfWeek(may10, DayOfWeek.MONDAY))
        assertEquals(LocalDate.of(2024, 5, 5), DateUtils.startOfWeek(may10, DayOfWeek.SUNDAY))
        assertEquals(may10, may10.startOfWeek(DayOfWeek.FRIDAY))
        assertEquals(LocalDate.of(2024, 5, 12), DateUtils.endOfWeek(may10, DayOfWeek.MONDAY))
        assertEquals(LocalDate.of(2024, 2, 1), DateUtils.startOfMonth(LocalDate.of(2024, 2, 17)))
        // 2024 is a leap year, so February ends on the 29th.
        assertEquals(LocalDate.of(2024, 2, 29), DateUtils.endOfMonth(LocalDate.of(2024, 2, 17)))
        assertEquals(LocalDate.of(2024, 1, 1), may10.startOfYear())
    }

    @Test
    fun epochSecondsRoundTrip() {
        val utc = ZoneId.of("UTC")
        // This is May 10, 2024 at 00:00 UTC; adding 86399 seconds reaches 23:59:59 of the same
        // day.
        assertEquals(1715299200L, DateUtils.toEpochSeconds(may10, utc))
        assertEquals(may10, DateUtils.toLocalDate(1715299200L + 86399, utc))
        assertEquals(may10.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), DateUtils.toEpoch(may10))

        val stored = ZonedDateTime.of(may10, LocalTime.of(18, 30), ZoneId.systemDefault())
        val seconds = EpochConverter.toEpochSeconds(stored)
        assertEquals(stored, EpochConverter.toZonedDateTime(seconds.toLong()))
        assertEquals(stored, EpochConverter.fromEpochSeconds(seconds))
        val due = DueTimestamp.fromEpochMillis(seconds.toLong())!!
        assertEquals(may10, due.date)
        assertEquals(LocalTime.of(18, 30), due.time)

        assertEquals(LocalTime.of(7, 15), EpochConverter.withTimeOfDay(stored, LocalTime.of(7, 15)).toLocalTime())
        assertEquals(may10, EpochConverter.atTime(stored, LocalTime.of(7, 15)).toLocalDate())
        // 18 × 3600 + 30 × 60 = 66600 seconds after midnight.
        assertEquals(18 * 3600 + 30 * 60, EpochConverter.secondOfDay(stored))
    }

    @Test
    fun timesOfDay() {
        // 545 minutes is 9 × 60 + 5; 1440 wraps to midnight.
        assertEquals(LocalTime.of(9, 5), DateUtils.minuteToLocalTime(545))
        assertEquals(LocalTime.MIDNIGHT, DateUtils.minuteToLocalTime(1440))
        // Seconds are dropped, not rounded: 9:05:59 gives 545.
        assertEquals(545, DateUtils.toMinuteOfDay(LocalTime.of(9, 5, 59)))
        // Half an hour rounds up; 23:40 rounds past the day's end and wraps to midnight.
        assertEquals(LocalTime.of(11, 0), DateUtils.roundToHour(LocalTime.of(10, 30)))
        assertEquals(LocalTime.MIDNIGHT, DateUtils.roundToHour(LocalTime.of(23, 40)))
        assertEquals(LocalTime.of(10, 1), DateUtils.roundToMinute(LocalTime.of(10, 0, 45)))
        // A null time counts as 0 seconds, yet isSameTime treats null as equal only to null, not
        // to 0.
        assertEquals(0, DateUtils.secondsOfDay(null))
        assertTrue(DateUtils.isSameTime(LocalTime.of(1, 0), 3600))
        assertTrue(DateUtils.isSameTime(null, null))
        assertFalse(DateUtils.isSameTime(null, 0))
    }

    @Test
    fun eventEndingAtMidnightDoesNotOccurOnThatDay() {
        val zone = ZoneId.systemDefault()
        fun event(endDate: LocalDate, end: LocalTime) = CalendarEventInstance(
            1, 1, 1, "cal", null, "title", "", ZonedDateTime.of(may10, LocalTime.of(22, 0), zone),
            ZonedDateTime.of(endDate, end, zone), 0, null, false, false
        )
        // The event starts at 22:00 on May 10. An end of 00:00 on May 11 adds no time that day,
        // while an end of 00:30 does.
        val untilMidnight = event(may10.plusDays(1), LocalTime.MIDNIGHT)
        assertTrue(untilMidnight.occursOn(may10))
        assertFalse(untilMidnight.occursOn(may10.plusDays(1)))
        assertTrue(event(may10.plusDays(1), LocalTime.of(0, 30)).occursOn(may10.plusDays(1)))
    }
}
