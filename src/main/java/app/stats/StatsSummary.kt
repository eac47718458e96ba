/*
 * Holds a range's completion totals, its buckets with an optional peak index, three breakdowns,
 * and project and habit rows.
 */
package app.stats

data class StatsSummary(
    val range: StatsRange2,
    val completed: Int,
    val checklistItems: Int,
    val buckets: List<StatsBucket>,
    val peakIndex: Int?,
    val byProject: Breakdown,
    val byTag: Breakdown,
    val byPriority: Breakdown,
    val projects: List<ProjectRow>,
    val habits: List<HabitSummaryRow>
)
