/*
 * Builds a project's journey card from its completed tasks and checklist items, or returns null
 * when there are fewer than three completions. The span starts at the first completion, clamped to
 * the creation day, and ends at the last completion or today. Cumulative completion counts are
 * sampled across that span. Milestones are chosen by splitting the span into thirds and ranking
 * tasks through a chain of comparators on weight, completion time and id.
 */
package app.calendar2

import app.checklist.ChecklistItem2
import app.dashboard.JourneyPoint
import app.dashboard.Milestone
import app.dashboard.ProjectJourneyCard
import app.sorting.Project
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.math.ceil
import kotlin.math.roundToLong

object ProjectSummaryBuilder {
    fun buildSummary(
        project: Project,
        tasks: List<Note2>,
        checklistItems: List<ChecklistItem2>,
        today: LocalDate,
        colors: ColorPalette,
        zone: ZoneId,
    ): ProjectJourneyCard? {
        // Duplicates by id keep their first occurrence, so a repeated task or item is counted
        // once.
        val doneTasks = tasks.filter(Note2::isDoneTask).distinctBy { it.id }
        val doneChecklist =
            checklistItems.filter(ChecklistItem2::isChecklistDone).distinctBy { it.id }
        // The !! cannot fail here, because isDoneTask and isChecklistDone both require completedAt
        // to be non-null.
        val completedDates =
            doneTasks.map { it.taskDate(zone)!! } +
                doneChecklist.map { it.completedAt!!.toLocalDay(zone) }
        if (completedDates.size < 3) return null

        val first = completedDates.min()
        val last = completedDates.max()
        // Any active task still pending means the project counts as ongoing, whatever its number
        // of completions.
        val manualStart = tasks.any { it.isActiveTask() && it.taskStatus == TaskStatus.PENDING }
        // With no pending tasks and enough completed ones, the journey ends at the last completion.
        val manual = !manualStart && doneTasks.size >= 6
        // An ongoing project stretches to today, but never ends before its last completion.
        val end = if (manual) last else maxOf(today, last)
        val creationDay = project.createdAt.toLocalDay(zone)
        // The start is never before the project was created and always at least one day before the end.
        var start = minOf(maxOf(first, creationDay), end.minusDays(1L))
        // Always at least 1, since start is at most end minus one day; buildDayCounts divides by
        // the sample count derived from this.
        var totalDays = ChronoUnit.DAYS.between(start, end)
        return ProjectJourneyCard(
            title = project.name,
            color = colors.resolveColor(project.id, project.color, emptyList()),
            startDate = start,
            endDate = end,
            isFinished = manual,
            points = buildDayCounts(start, totalDays, completedDates.sorted()),
            milestones = pickNextTasks(doneTasks, start, zone),
            taskCount = doneTasks.size,
            checklistItemCount = doneChecklist.size,
        )
    }

    /**
     * Picks up to three completed tasks, preferring the heaviest one from each third of the
     * span, and appends the latest completed task.
     */
    fun pickNextTasks(
        doneTasks: List<Note2>,
        start: LocalDate,
        zone: ZoneId,
    ): List<Milestone> {
        if (doneTasks.isEmpty()) return emptyList()

        // Sorting by completedAt, with ties broken by id and the whole order reversed, puts the
        // newest completion first. Every task passed in must have a completedAt, or the !! calls
        // below throw.
        val ordered = doneTasks.sortedWith(TitleTieBreakComparator(DateComparator()).reversed())
        val lastCompleted = ordered.first()
        val pool = ordered.drop(1)
        val end = lastCompleted.taskDate(zone)!!
        // A floor of 1 keeps the bucket division defined when the latest task falls on or before
        // start.
        val span = ChronoUnit.DAYS.between(start, end).coerceAtLeast(1L)
        val chosen = mutableListOf<Note2>()
        val bucketCount = 3
        // Bucket = days from start × 3 / span, capped at 2; with span 9, day 3 gives 9/9 = bucket
        // 1 and day 9 gives 27/9 = 3, capped to 2.
        repeat(bucketCount) { bucketIndex ->
            pool
                .filter { it !in chosen }
                .filter { task -> ((ChronoUnit.DAYS.between(start, task.taskDate(zone)!!) * bucketCount) / span).coerceAtMost(bucketCount - 1L) == bucketIndex.toLong() }
                .maxWithOrNull(priorityComparator())
                ?.let(chosen::add)
        }
        // Fill the remaining slots with the lightest tasks not chosen yet.
        chosen += pool
            .filter { it !in chosen }
            .sortedWith(priorityComparator().reversed())
            .take(bucketCount - chosen.size)
        // At most three picks sorted by completion time, followed by the newest task, so the list
        // holds one to four milestones.
        return (chosen.sortedWith(DateOrderComparator()) + lastCompleted)
            .map { note ->
                Milestone(
                    title = note.title,
                    date = note.taskDate(zone)!!,
                )
            }
    }

    /**
     * Samples the span at evenly spaced days and counts, for each sample, the completions
     * on or before that day.
     */
    private fun buildDayCounts(
        start: LocalDate,
        totalDays: Long,
        completedDates: List<LocalDate>,
    ): List<JourneyPoint> {
        // At about one sample a week, kept within 4 to 24 but never more than totalDays. For 10
        // days, ceil(10/7) = 2 is raised to 4; for 1 day, it falls back to 1.
        val sampleCount = (ceil(totalDays / 7.0)).toLong().coerceIn(4L, 24L).coerceAtMost(totalDays)
        // Gives sampleCount + 1 points from start to end. For 10 days and 4 samples the offsets
        // are 0, 2.5→3, 5, 7.5→8 and 10.
        return (0L..sampleCount).map { index ->
            val date = start.plusDays((index * totalDays.toDouble() / sampleCount).roundToLong())
            JourneyPoint(
                date = date,
                cumulativeCount =
                    if (index == 0L) {
                        // The first point is fixed at zero, even when completions fall on or
                        // before start.
                        0
                    } else {
                        // Counts every completion up to this date, including ones before start.
                        completedDates.count { completedDate -> completedDate <= date }
                    },
            )
        }
    }

    // Priority counts twice as much as each checklist entry.
    private fun taskWeight(task: Note2): Int = task.priority.level * 2 + (task.checklist?.total ?: 0)

    /**
     * Ranks tasks by weight, with ties going to the later completion, so maxWithOrNull picks the
     * heaviest one that finished most recently.
     */
    private fun priorityComparator() = DateFallbackComparator(WorkloadComparator())

    /**
     * Uses base first, and only on a tie compares ids, which gives a total order for the reversal
     * in pickNextTasks.
     */
    class TitleTieBreakComparator(
        private val base: Comparator<Note2>,
    ) : Comparator<Note2> {
        override fun compare(
            o1: Note2,
            o2: Note2,
        ): Int {
            val baseCompare = base.compare(o1, o2)
            if (baseCompare != 0) return baseCompare
            return compareValues(o1.id, o2.id)
        }
    }

    /**
     * Orders by completedAt ascending, and compareValues puts null first.
     */
    class DateComparator :
        Comparator<Note2> {
        override fun compare(
            o1: Note2,
            o2: Note2,
        ): Int = compareValues(o1.completedAt, o2.completedAt)
    }

    /**
     * Falls back to completedAt when the base comparator sees a tie.
     */
    class DateFallbackComparator(
        private val base: Comparator<Note2>,
    ) : Comparator<Note2> {
        override fun compare(
            o1: Note2,
            o2: Note2,
        ): Int {
            val baseCompare = base.compare(o1, o2)
            if (baseCompare != 0) return baseCompare
            return compareValues(o1.completedAt, o2.completedAt)
        }
    }

    /**
     * Compares taskWeight values, so a higher priority level or more checklist entries ranks
     * higher.
     */
    class WorkloadComparator :
        Comparator<Note2> {
        override fun compare(
            o1: Note2,
            o2: Note2,
        ): Int = compareValues(taskWeight(o1), taskWeight(o2))
    }

    /**
     * Orders chosen milestones by completion time, oldest first.
     */
    class DateOrderComparator :
        Comparator<Note2> {
        override fun compare(
            o1: Note2,
            o2: Note2,
        ): Int = compareValues(o1.completedAt, o2.completedAt)
    }
}
