/*
 * Summarizes recent workspace activity: completion dates that fall in the LAST_7 range built from
 * today are counted and bucketed by day, alongside a count of the checklist dates in the same
 * range.
 */
package app.stats

import java.time.DayOfWeek
import java.time.LocalDate

object StreakCalculator {
    fun computeStats(
        completions: List<LocalDate>,
        checklistDates: List<LocalDate>,
        today: LocalDate,
        weekStart: DayOfWeek,
    ): WorkspaceStats? {
        val range = StatsRange2.create(StatsRange.LAST_7, today)
        val completedDates = completions.filter { range.contains(it) }
        // No in-range completions yields null, even when checklist dates fall inside the range.
        if (completedDates.isEmpty()) return null
        val checklistInRange = checklistDates.count { range.contains(it) }
        val buckets = SummaryBuilder.countByDay(range, completedDates, weekStart)
        return WorkspaceStats(
            completed = completedDates.size,
            checklistItems = checklistInRange,
            buckets = buckets,
        )
    }
}
