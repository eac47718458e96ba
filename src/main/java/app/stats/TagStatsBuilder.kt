package app.stats

import app.calendar3.ColorPalette
import app.calendar3.Habit
import app.calendar3.parseHexColor
import app.projects.Project
import app.tags.MiniTag as Tag2
import java.time.DayOfWeek
import java.time.LocalDate

object TagStatsBuilder {
    fun buildTagStats(
        tag: Tag2,
        completions: List<Completion>,
        projects: Map<String, Project>,
        habits: Map<String, Habit>,
        today: LocalDate,
        colors: ColorPalette,
    ): TagStats {
        // Excludes completions after today and keeps one per id, so duplicated entries count once.
        val tagCompletions = completions
            .filter { it.tagIds.contains(tag.id) && it.completedOn <= today }
            .distinctBy { it.id }
        val dates = tagCompletions.map { it.completedOn }
        val range = StatsPeriod.of(StatsRange.LAST_30, today)
        // Only the project and priority breakdowns use the 30-day window; dates and months use all
        // history.
        val windowed = tagCompletions.filter { range.contains(it.completedOn) }
        val buckets = StatsAggregator.bucketByWeek(range, dates, DayOfWeek.MONDAY)
        val months = monthCounts(dates, today)
        val projectRows = StatsAggregator.breakdownByProject(windowed, projects, colors)
        val priorityStats = StatsAggregator.breakdownByPriority(windowed)
        val habitRows = StatsAggregator.habitSummaries(range, tagCompletions, habits)
        return TagStats(
            id = tag.id,
            name = tag.name,
            color = tag.color.parseHexColor() ?: colors.colorFor(tag.id),
            today = today,
            dates = dates,
            last30 = buckets,
            months = months,
            byProject = projectRows,
            byPriority = partitionNone(priorityStats),
            habits = habitRows,
        )
    }

    // Moves the NONE row out of the list so it can be shown on its own.
    private fun partitionNone(breakdown: Breakdown): Breakdown {
        // Partition keeps order; only the first NONE row is kept, any others are dropped.
        val (none, real) = breakdown.rows.partition { it.kind == BreakdownKind.NONE }
        return Breakdown(
            rows = real,
            none = none.firstOrNull(),
        )
    }
}
