package app.export

import java.time.DayOfWeek
import java.time.Instant
import java.time.ZonedDateTime

/**
 * Represents the different types of date range filters available in the export.
 */
sealed class DateRangePreset {
    object Today : DateRangePreset()
    object Yesterday : DateRangePreset()
    object ThisWeek : DateRangePreset()
    object Last15Days : DateRangePreset()
    object ThisMonth : DateRangePreset()
    object LastMonth : DateRangePreset()
    object Last3Months : DateRangePreset()
    object ThisYear : DateRangePreset()
    object AllPast : DateRangePreset()
    object AllFuture : DateRangePreset()
    object AllItems : DateRangePreset()
    object WithoutDate : DateRangePreset()
    data class Custom(val startMillis: Long, val endMillis: Long) : DateRangePreset()

    /**
     * Returns false for the relative presets (today, yesterday, this week, last 15 days)
     * and for [WithoutDate]; these are kept when filters are collapsed.
     */
    fun isAbsoluteRange(): Boolean = when (this) {
        is Today, is Yesterday, is ThisWeek, is Last15Days, is WithoutDate -> false
        else -> true
    }

    /**
     * Calculates the epoch-second range for this preset based on the current time.
     * Returns a Pair of (start, end), both inclusive.
     * A null start or end means the range is open on that side.
     */
    fun toEpochSecondRange(now: ZonedDateTime, weekStart: DayOfWeek): Pair<Long?, Long?> {
        val todayStart = now.startOfDay()
        // One nanosecond before the next midnight, which becomes the day's last second in epoch
        // seconds, so ends stay inclusive.
        val todayEnd = todayStart.plusDays(1).minusNanos(1)

        val (startZdt, endZdt) = when (this) {
            is Today -> todayStart to todayEnd
            is Yesterday -> todayStart.minusDays(1) to todayStart.minusNanos(1)
            is ThisWeek -> {
                // Adding 7 keeps the difference non-negative before the modulo; with a Sunday week
                // start on a Monday this gives (1 - 7 + 7) % 7 = 1 day back.
                val daysToSubtract = ((now.dayOfWeek.value - weekStart.value + 7) % 7).toLong()
                todayStart.minusDays(daysToSubtract) to todayEnd
            }
            is Last15Days -> todayStart.minusDays(14) to todayEnd
            is ThisMonth -> now.withDayOfMonth(1).startOfDay() to todayEnd
            is LastMonth -> now.withDayOfMonth(1).startOfDay().let { 
                // Runs from the first of the previous month up to the instant before this month
                // begins.
                it.minusMonths(1) to it.minusNanos(1) 
            }
            is Last3Months -> now.withDayOfMonth(1).startOfDay().minusMonths(2) to todayEnd
            is ThisYear -> now.withDayOfYear(1).startOfDay() to todayEnd
            is Custom -> {
                val start = ZonedDateTime.ofInstant(Instant.ofEpochMilli(startMillis), now.zone)
                val end = ZonedDateTime.ofInstant(Instant.ofEpochMilli(endMillis), now.zone)
                start to end
            }
            is AllPast -> null to todayStart.minusNanos(1)
            is AllFuture -> todayStart to null
            is AllItems -> null to null
            is WithoutDate -> null to null
        }

        // Sub-second parts are dropped here, including the milliseconds of Custom.
        return startZdt?.toEpochSecond() to endZdt?.toEpochSecond()
    }

    private fun ZonedDateTime.startOfDay(): ZonedDateTime =
        this.withHour(0).withMinute(0).withSecond(0).withNano(0)
}
