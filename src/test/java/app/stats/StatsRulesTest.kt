/*
 * Tests the rules of the stats page. StatsRange2 turns a preset or custom range into first and
 * last days, a granularity and spans cut at week starts. BucketSizes finds milestones, and the
 * month helpers build a habit strip of statuses. SummaryBuilder counts only completions in the
 * range into buckets, project breakdowns and habit rows.
 */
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
        // LAST_7 includes today: March 7 to 13 is seven days, one span each at day granularity.
        assertEquals(LocalDate.of(2024, 3, 7), week.firstDay)
        assertEquals(7, week.splitIntoSpans(DayOfWeek.MONDAY).size)
        assertEquals(Granularity.DAY, week.granularity)
        val lastMonth = StatsRange2.create(StatsRange.LAST_MONTH, today)
        // LAST_MONTH covers the whole previous month, which ends on February 29 in the leap year
        // 2024.
        assertEquals(LocalDate.of(2024, 2, 29), lastMonth.lastDay)
        // A custom range without both ends falls back to the default preset.
        assertEquals(StatsRange.LAST_7, StatsRange2.create(StatsRange.CUSTOM, today).rangePreset)
        val custom = StatsRange2.create(StatsRange.CUSTOM, today, LocalDate.of(2024, 1, 3), LocalDate.of(2024, 2, 20))
        // January 3 to February 20 is seven weeks, so spans are weeks cut at Mondays. The first
        // runs from Wednesday the 3rd to Sunday the 7th, and the last ends on the range's own last
        // day.
        val weeks = custom.splitIntoSpans(DayOfWeek.MONDAY)
        assertEquals(Granularity.WEEK, custom.granularity)
        assertEquals(DateSpan(LocalDate.of(2024, 1, 3), LocalDate.of(2024, 1, 7)), weeks.first())
        assertEquals(LocalDate.of(2024, 2, 20), weeks.last().end)
        // Without premium, THIS_YEAR resolves to LAST_7.
        assertEquals(StatsRange.LAST_7, StatsRange.resolve(StatsRange.THIS_YEAR, allowPremium = false))
    }

    @Test
    fun milestonesAndHabitMonths() {
        // 99 dates reach no milestone.
        assertNull(BucketSizes.pickSample(List(99) { today }))
        val dates = (0 until 260).map { today.minusDays(260L - it) }
        // 260 dates in order reach the 250 milestone, whose date is the 250th one, index 249.
        assertEquals(PassedMilestone(250, dates[249]), BucketSizes.pickSample(dates))
        assertEquals(2000, BucketSizes.bucketSizeFor(2750))
        val statuses = monthStatuses(listOf(LocalDate.of(2024, 1, 5)), today, trimTo = LocalDate.of(2023, 12, 1))
        assertEquals(12, statuses.size)
        // The twelve months run from April 2023 to March 2024, so the last five are November to
        // March. November lies before trimTo and is NONE. January holds the only completion and is
        // DONE, and the other months are REST.
        assertEquals(listOf(DayStatus.NONE, DayStatus.REST, DayStatus.DONE, DayStatus.REST, DayStatus.REST), statuses.drop(7))
        // The latest month with a completion is January 2024.
        assertEquals(YearMonth.of(2024, 1), mostRecentMonth(monthCounts(listOf(LocalDate.of(2024, 1, 5)), today))?.month)
    }
}

/** The stats page's summary: range filter, buckets and peak, breakdowns with their "other" and "none" rows, habits. */
class StatsSummaryTest {
    private val today = LocalDate.of(2024, 3, 13)
    private val zone = java.time.ZoneOffset.UTC
    private val colors = app.calendar2.ColorPalette(listOf(0xFF000001))

    private fun project(id: String) = app.sorting.Project(
        id = id, boardId = "b", name = "P$id", sortMode = app.sorting.SortMode.values().first(), color = null, order = 0f,
        createdAt = java.time.ZonedDateTime.of(2024, 1, 1, 0, 0, 0, 0, zone), updatedAt = java.time.ZonedDateTime.of(2024, 1, 1, 0, 0, 0, 0, zone), isDeleted = false
    )

    /**
     * A LOW-priority completion daysAgo days before today, with a project or none and optionally
     * for a habit.
     */
    private fun done(id: String, daysAgo: Long, projectId: String?, habitId: String? = null) =
        Completion(id, today.minusDays(daysAgo), priority.Priority.LOW, projectId, emptyList(), habitId, null)

    @Test
    fun summaryCountsOnlyTheRangeAndFoldsBreakdowns() {
        val projects = (1..7).associate { "$it" to project("$it") }
        // Project p gets p completions yesterday, 1 + 2 + … + 7 = 28. "none" is two days ago
        // without a project, "old" 40 days ago, and the habit has h1 today and h2 50 days ago.
        val completions = (1..7).flatMap { p -> List(p) { done("$p-$it", 1, "$p") } } +
            done("none", 2, null) + done("old", 40, "1") + done("h1", 0, null, habitId = "h") + done("h2", 50, null, habitId = "h")
        val habit = app.calendar2.HabitIdentity("Run", 0xFF000002, null, emptySet())
        val summary = SummaryBuilder.build(
            StatsRange2.create(StatsRange.LAST_7, today), completions, emptyList(), projects, emptyMap(),
            mapOf("h" to habit), DayOfWeek.MONDAY, colors
        )
        // Only the 28 project completions, "none" and h1 fall within the seven days; "old" and h2
        // lie outside.
        assertEquals(28 + 1 + 1, summary.completed)
        assertEquals(7, summary.buckets.size)
        // The peak is yesterday, the sixth of seven day buckets, holding 28.
        assertEquals(5, summary.peakIndex)
        // Five named rows, the two smallest projects folded into "other", the two without one in "none".
        assertEquals(listOf("P7", "P6", "P5", "P4", "P3", null), summary.byProject.rows.map { it.name })
        // Projects 2 and 1 are folded into "other": 2 + 1 = 3.
        assertEquals(RowKind.OTHER to 3, summary.byProject.rows.last().let { it.kind to it.count })
        // The "none" row sits apart from the ranked rows and counts "none" and h1, the two
        // completions in range without a project.
        assertEquals(RowKind.NONE to 2, summary.byProject.extra?.let { it.kind to it.count })
        assertEquals(listOf("P7", "P6", "P5"), summary.projects.map { it.title })
        // 1 is h1 within the range and 2 counts both completions; the date is h2's, 50 days ago.
        assertEquals(listOf(HabitSummaryRow("h", "Run", 0xFF000002, 1, 2, today.minusDays(50))), summary.habits)
    }
}
