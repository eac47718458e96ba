package app.stats

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/** The stats page's ranges, buckets, milestones and habit month strip. */
class StatsRulesTest {
    private val today = LocalDate.of(2024, 3, 13)

    @Test
    fun rangesResolveAgainstTodayAndSplitIntoBuckets() {
        val week = StatsRange2.create(StatsRange.LAST_7, today)
        assertEquals(LocalDate.of(2024, 3, 7), week.firstDay)
        assertEquals(7, week.splitIntoSpans(DayOfWeek.MONDAY).size)
        assertEquals(Granularity.DAY, week.granularity)
        val lastMonth = StatsRange2.create(StatsRange.LAST_MONTH, today)
        assertEquals(LocalDate.of(2024, 2, 29), lastMonth.lastDay)
        // A custom range without both ends falls back to the default preset.
        assertEquals(StatsRange.LAST_7, StatsRange2.create(StatsRange.CUSTOM, today).rangePreset)
        val custom = StatsRange2.create(StatsRange.CUSTOM, today, LocalDate.of(2024, 1, 3), LocalDate.of(2024, 2, 20))
        val weeks = custom.splitIntoSpans(DayOfWeek.MONDAY)
        assertEquals(Granularity.WEEK, custom.granularity)
        assertEquals(DateSpan(LocalDate.of(2024, 1, 3), LocalDate.of(2024, 1, 7)), weeks.first())
        assertEquals(LocalDate.of(2024, 2, 20), weeks.last().end)
        assertEquals(StatsRange.LAST_7, StatsRange.resolve(StatsRange.THIS_YEAR, allowPremium = false))
    }

    @Test
    fun milestonesAndHabitMonths() {
        assertNull(BucketSizes.pickSample(List(99) { today }))
        val dates = (0 until 260).map { today.minusDays(260L - it) }
        assertEquals(PassedMilestone(250, dates[249]), BucketSizes.pickSample(dates))
        assertEquals(2000, BucketSizes.bucketSizeFor(2750))
        val statuses = monthStatuses(listOf(LocalDate.of(2024, 1, 5)), today, trimTo = LocalDate.of(2023, 12, 1))
        assertEquals(12, statuses.size)
        assertEquals(listOf(DayStatus.NONE, DayStatus.REST, DayStatus.DONE, DayStatus.REST, DayStatus.REST), statuses.drop(7))
        assertEquals(YearMonth.of(2024, 1), mostRecentMonth(monthCounts(listOf(LocalDate.of(2024, 1, 5)), today))?.month)
    }
}
