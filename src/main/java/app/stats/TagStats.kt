/*
 * Holds one tag's statistics as built by TagStatsBuilder; first and last dates are fixed at
 * construction, while the other totals are derived from the stored lists.
 */
package app.stats

import java.time.LocalDate

@ConsistentCopyVisibility
data class TagStats internal constructor(
    val id: String,
    val name: String,
    val color: Long,
    val today: LocalDate,
    val dates: List<LocalDate>,
    val last30: List<StatsBucket>,
    val months: List<MonthCount>,
    val byProject: Breakdown,
    val byPriority: Breakdown,
    val habits: List<HabitSummaryRow>,
) {
    val firstDate: LocalDate? = dates.minOrNull()
    val lastDate: LocalDate? = dates.maxOrNull()

    /**
     * Sums only the bucketed days, so it can differ from dateCount.
     */
    val totalCount: Int get() = last30.sumOf { it.count }
    val latestMonth get() = mostRecentMonth(months)
    val isEmpty get() = dateCount == 0
    val dateCount get() = dates.size
}
