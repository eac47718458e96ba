/*
 * Defines the date presets an export can filter by and turns each one into a pair of epoch-second
 * bounds in the caller's zone, where null means that side is open. Callers pass the current time
 * and the first day of the week to toEpochRange, and isRangeBased splits the presets into a
 * short-span group and the rest.
 */
package export.filter

import java.time.DayOfWeek
import java.time.Instant
import java.time.ZonedDateTime

sealed class DateRangePreset {

    object Today : DateRangePreset()
    object Yesterday : DateRangePreset()
    object ThisWeek : DateRangePreset()
    object Last15Days : DateRangePreset()
    object ThisMonth : DateRangePreset()
    object LastMonth : DateRangePreset()
    object LastThreeMonths : DateRangePreset()
    object ThisYear : DateRangePreset()

    object AllPast : DateRangePreset()
    object AllFuture : DateRangePreset()
    object AllItems : DateRangePreset()
    object WithoutDate : DateRangePreset()

    /**
     * Bounds are epoch milliseconds; toEpochRange converts them to seconds and does not reorder or
     * clamp them.
     */
    data class Custom(val startMillis: Long, val endMillis: Long) : DateRangePreset()

    /**
     * Returns false for Today, Yesterday, ThisWeek, Last15Days and WithoutDate; every other case,
     * including Custom and AllItems, counts as range based.
     */
    fun isRangeBased(): Boolean = when (this) {
        is Today,
        is Yesterday,
        is ThisWeek,
        is Last15Days,
        is WithoutDate -> false
        else -> true
    }

    fun toEpochRange(now: ZonedDateTime, weekStart: DayOfWeek): Pair<Long?, Long?> {
        val today = startOfDay(now)
        // Last second of the current day
        val tomorrow = today.plusDays(1L).minusSeconds(1L)
        val pair: Pair<ZonedDateTime?, ZonedDateTime?> = when (this) {
            Today -> today to tomorrow
            Yesterday -> today.minusDays(1L) to today.minusSeconds(1L)
            ThisWeek -> {
                // Days elapsed since the configured first day of the week
                val daysFromStart = (now.dayOfWeek.value - weekStart.value + 7) % 7
                today.minusDays(daysFromStart.toLong()) to tomorrow
            }
            // Fourteen days back plus today makes fifteen calendar days.
            Last15Days -> today.minusDays(14L) to tomorrow
            ThisMonth -> startOfDay(now.withDayOfMonth(1)) to tomorrow
            LastMonth -> {
                val startThisMonth = startOfDay(now.withDayOfMonth(1))
                startThisMonth.minusMonths(1L) to startThisMonth.minusSeconds(1L)
            }
            // Covers the current month and the two months before it.
            LastThreeMonths -> startOfDay(now.withDayOfMonth(1)).minusMonths(2L) to tomorrow
            ThisYear -> startOfDay(now.withDayOfYear(1)) to tomorrow
            is Custom -> {
                val start = ZonedDateTime.ofInstant(Instant.ofEpochMilli(startMillis), now.zone)
                val end = ZonedDateTime.ofInstant(Instant.ofEpochMilli(endMillis), now.zone)
                start to end
            }
            AllPast -> null to today.minusSeconds(1L)
            AllFuture -> today to null
            AllItems -> null to null
            WithoutDate -> null to null
        }
        // Ends are inclusive last seconds, so the result is in epoch seconds even when Custom was
        // given in milliseconds.
        return (pair.first?.toEpochSecond()) to (pair.second?.toEpochSecond())
    }

    private fun startOfDay(dateTime: ZonedDateTime): ZonedDateTime {
        return dateTime
            .withHour(0)
            .withMinute(0)
            .withSecond(0)
            .withNano(0)
    }
}
