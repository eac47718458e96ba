package app.calendar3

import app.card.JourneyPoint
import app.card.Milestone
import app.card.ProjectJourneyCard
import app.checklist.ChecklistItem2
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import app.sorting.Project
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * Builds a [ProjectJourneyCard] from a [Project], its tasks and its checklist items.
 *
 * Returns null when there are fewer than 3 completion dates.
 *
 * The burndown counts the completions on or before each step date.
 *
 * Milestones: the highest-effort task of each of 3 time bands, topped up with the
 * highest-effort remaining tasks to 3 picks, followed by the earliest completion.
 *
 * effort = 2 * priority weight + number of checklist entries.
 */
object SummaryBuilder {

    fun buildSummary(
        project: Project,
        tasks: List<Note2>,
        checklistItems: List<ChecklistItem2>,
        today: LocalDate,
        colors: ColorPalette,
        zone: ZoneId,
    ): ProjectJourneyCard? {
        // Done tasks and done checklist items, each deduplicated by its id (first occurrence wins).
        val doneTasks = tasks.filter { it.isDoneTask }
            .distinctBy { it.guid }
        val doneItems = checklistItems.filter { it.isChecklistItemDone() }
            .distinctBy { it.pid }
        // The !! cannot fail here, because isDoneTask requires completedAt to be non-null.
        val taskIds = doneTasks.map { it.taskDateIn(zone)!! }
        // isChecklistItemDone requires completedAt to be non-null, so this !! holds too.
        val presTaskIds = doneItems.map { it.completedAt!!.toLocalDateIn(zone) }
        // Dates may repeat, and each completion counts separately in the burndown.
        val allDates = taskIds + presTaskIds
        if (allDates.size < 3) return null

        // allDates has at least 3 entries here, so max() and min() cannot throw.
        val lastCompletion = allDates.max()
        // endDate reaches at least today while any plain task is still pending or there are
        // fewer than 6 done tasks; otherwise it is the last completion date.
        val hasPendingTasks = tasks.any {
            it.isPlainTask && it.taskStatus == TaskStatus.PENDING
        }
        val orbitReady = doneTasks.size >= 6
        val endDate = if (hasPendingTasks || !orbitReady) maxOf(today, lastCompletion) else lastCompletion
        // Capping at one day before endDate keeps totalDays at least 1, which keeps the step
        // division in buildBurndown defined.
        val startTime = minOf(
            maxOf(allDates.min(), project.startTime.toLocalDateIn(zone)),
            endDate.minusDays(1),
        )
        // For example, a start on the 1st and an end on the 31st of a month gives 30.
        val totalDays = ChronoUnit.DAYS.between(startTime, endDate)

        // Only tasks feed the milestones; checklist items show up only in the burndown and
        // totalPresentations.
        val milestones = pickSpreadTasks(doneTasks, startTime, zone)

        // isInProgress is true exactly when endDate was not pushed forward to today.
        return ProjectJourneyCard(
            name = project.name,
            colorPair = colors.pick(project.colorId, project.colorKey, emptyList()),
            startDate = startTime,
            endDate = endDate,
            isInProgress = !hasPendingTasks && orbitReady,
            burndown = buildBurndown(startTime, totalDays, allDates),
            milestones = milestones,
            totalTasks = doneTasks.size,
            totalPresentations = presTaskIds.size,
        )
    }

    // ── Burndown ──────────────────────────────────────────────────────────────

    private fun buildBurndown(
        startTime: LocalDate,
        totalDays: Long,
        allDates: List<LocalDate>,
    ): List<JourneyPoint> {
        // Number of steps: about one per week, clamped to 4..24 and never more than totalDays.
        val numSteps = ceil(totalDays.toDouble() / 7)
            .toLong().coerceIn(4L, 24L).coerceAtMost(totalDays)

        // This yields numSteps + 1 points. With totalDays 30, ceil(30/7) is 5 steps, at days 0, 6,
        // 12, 18, 24 and 30. With totalDays 2, the count is raised to 4 and then capped at 2.
        return (0..numSteps).map { i ->
            val date = startTime.plusDays((i.toDouble() * totalDays / numSteps).roundToLong())
            // Completions on or before this date; the first point always starts at 0.
            val remaining = if (i == 0L) {
                0
            } else {
                // The count is cumulative, so the series never decreases. Dates before startTime
                // are already counted at the second point.
                allDates.count { it <= date }
            }
            JourneyPoint(date = date, remaining = remaining)
        }
    }

    // ── Milestones ───────────────────────────────────────────────────────────────

    private fun effort(task: Note2): Int =
        2 * task.priorityLevel.weight() + (task.checklist?.total ?: 0)

    /**
     * Orders tasks by effort, then by completion time.
     */
    private fun effortComparator(): Comparator<Note2> =
        compareBy<Note2> { effort(it) }
            .thenBy { it.completedAt }

    /**
     * Picks the milestone tasks: up to 3 chosen by time band and effort, in chronological
     * order, followed by the earliest completed task.
     */
    fun pickSpreadTasks(doneTasks: List<Note2>, start: LocalDate, zone: ZoneId): List<Milestone> {
        // This guard keeps sorted.first() from throwing.
        if (doneTasks.isEmpty()) return emptyList()

        // Sort chronologically: tie-break by guid so simultaneous completions are deterministic.
        val sorted = doneTasks.sortedWith(compareBy<Note2> { it.completedAt }.thenBy { it.guid })

        val earliestCompletor = sorted.first()
        // The earliest task is kept out of the band and top-up picks, so it appears once, at the
        // end.
        val afterEarliest = sorted.drop(1)

        // Divide the days from start to the latest completion into 3 bands.
        // Floor division; anything past the last band is clamped into it.
        val totalDays = ChronoUnit.DAYS.between(start, sorted.last().taskDateIn(zone)!!).coerceAtLeast(1)
        // This holds at most one task per band. With totalDays 9, offsets 0 to 2 fall in band 0, 3
        // to 5 in band 1, and 6 or more in band 2. The minimum of 1 for totalDays keeps the
        // division defined when the latest completion falls on start.
        val rainbowBands = mutableListOf<Note2>()
        (0..2).forEach { band ->
            val candidates = afterEarliest.filter { it !in rainbowBands }
                .filter { task ->
                    val offsetDays = ChronoUnit.DAYS.between(start, task.taskDateIn(zone)!!)
                    (offsetDays * 3 / totalDays).coerceAtMost(2) == band.toLong()
                }
            // Highest effort in the band; ties go to the later completion.
            candidates.maxWithOrNull(effortComparator())?.let { rainbowBands.add(it) }
        }

        // Top up to 3 picks with the highest-effort remaining tasks.
        val recentPair = afterEarliest.filter { it !in rainbowBands }
            .sortedWith(effortComparator().reversed())
            .take(3 - rainbowBands.size)

        // Chronological order; the earliest completion is appended last.
        val showInOrder = (rainbowBands + recentPair)
            .sortedBy { it.completedAt } + earliestCompletor

        // This gives at most 4 milestones, or fewer when there are fewer than 4 done tasks. Every
        // input task needs completedAt set for the !! to hold.
        return showInOrder.map { t ->
            Milestone(name = t.title, date = t.taskDateIn(zone)!!)
        }
    }
}
