/*
 * Builds one tag's statistics from the completions that carry its id and are dated up to today,
 * with duplicates removed by id. Daily buckets and habit summaries cover the LAST_30 range built
 * from today, monthly counts cover all dates, and project and priority breakdowns use only
 * completions inside that range.
 */
package app.stats

import app.calendar2.ColorPalette
import app.calendar2.HabitIdentity as Habit
import app.calendar2.parseColor
import app.sorting.Project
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
        // Later-dated completions are dropped and a repeated id is kept once, so each completion
        // counts once in dates.
        val tagCompletions = completions
            .filter { it.tagIds.contains(tag.id) && it.completedOn <= today }
            .distinctBy { it.id }
        val dates = tagCompletions.map { it.completedOn }
        val range = StatsRange2.create(StatsRange.LAST_30, today)
        val windowed = tagCompletions.filter { range.contains(it.completedOn) }
        // Gets every date, not just the windowed ones; weeks start on Monday.
        val buckets = SummaryBuilder.countByDay(range, dates, DayOfWeek.MONDAY)
        val months = monthCounts(dates, today)
        val projectRows = SummaryBuilder.projectBreakdown(windowed, projects, colors)
        val priorityStats = SummaryBuilder.priorityBreakdown(windowed)
        val habitRows = SummaryBuilder.habitSummaries(range, tagCompletions, habits)
        // When parseColor returns null, the color falls back to the palette color for the tag id.
        return TagStats(
            id = tag.id,
            name = tag.name,
            color = parseColor(tag.color) ?: colors.colorFor(tag.id),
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
        // Only the first NONE row becomes extra; the other rows keep their order.
        val (none, real) = breakdown.rows.partition { it.kind == RowKind.NONE }
        return Breakdown(
            rows = real,
            extra = none.firstOrNull(),
        )
    }
}
