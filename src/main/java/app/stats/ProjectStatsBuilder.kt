package app.stats

import app.calendar2.ColorPalette
import app.calendar2.ProjectSummaryBuilder
import app.calendar2.isChecklistDone
import app.calendar2.isDoneTask
import app.calendar2.taskDate
import app.calendar2.toLocalDay
import app.checklist.ChecklistItem2
import app.sorting.Project
import app.tasks.Note2
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

/**
 * Per-project stats: the summary from [ProjectSummaryBuilder] plus counts of
 * completed tasks and checklist items and the trailing 30-day task buckets.
 */
object ProjectStatsBuilder {

    /**
     * Build stats for [project] from its raw notes + checklist items.
     * [today] anchors the trailing 30-day window.
     */
    fun build(
        project: Project,
        tasks: List<Note2>,
        checklistItems: List<ChecklistItem2>,
        today: LocalDate,
        colors: ColorPalette,
        /** Zone used by every day conversion below. */
        zone: ZoneId,
    ): ProjectStats {
        // Each task counts once per noteId even if listed repeatedly.
        val trowDates = tasks.filter { it.isDoneTask() }.distinctBy { it.id }.map { it.taskDate(zone)!! }
        val doneItems = checklistItems.filter { it.isChecklistDone() }
        // Deduplicated by itemId, so each completed item counts once.
        val itemDates = doneItems.distinctBy { it.id }.map { it.completedAt!!.toLocalDay(zone) }

        // Shared summary fold over all of the project's tasks and checklist items.
        val journey = ProjectSummaryBuilder.buildSummary(project, tasks, checklistItems, today, colors, zone)

        // Only task dates feed the 30-day buckets; checklist completions are left out.
        val last30 = SummaryBuilder.countByDay(
            StatsRange2.create(StatsRange.LAST_30, today), trowDates, DayOfWeek.MONDAY
        )
        // The journey's start wins when present; otherwise the earliest completion, or null when
        // nothing was completed.
        val startDate = journey?.startDate ?: (trowDates + itemDates).minOrNull()
        // A day with both a task and an item counts once.
        val activeDays = (trowDates + itemDates).toSet().size

        return ProjectStats(
            id = project.id,
            title = project.name,
            color = colors.resolveColor(project.id, project.color, emptyList()),
            startDate = startDate,
            activeDays = activeDays,
            taskCount = trowDates.size,
            checklistItemCount = itemDates.size,
            journey = journey,
            last30 = last30,
        )
    }
}
