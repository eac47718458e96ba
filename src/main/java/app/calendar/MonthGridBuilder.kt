/*
 * Builds per-habit monthly summaries from repeating-task instances and picks the top ones for a
 * month grid. buildTaskSummaries keeps the month's instances that belong to a repeating task and
 * groups them by repeatingTaskId. It turns each group into a HabitMonth with one status per day,
 * drops groups with nothing scheduled yet, and sorts the rest by scheduled count. monthWeeks keeps
 * the first five.
 */
package app.calendar

import boards.Board
import habits.DayStatus
import habits.HabitMonth
import habits.MonthGrid
import notes.ItemStatus
import app.tasks.Note2
import repeating.RepeatingInstanceSpec
import java.time.LocalDate
import java.time.YearMonth

object MonthGridBuilder {

    private fun buildTaskMonth(
        yearMonth: YearMonth,
        today: LocalDate,
        titleKey: String,
        byDay: List<Note2>,
        instance: RepeatingInstanceSpec?,
        projects: Map<String, Board>,
        colors: ColorPicker
    ): HabitMonth? {
        // Every instance here has a date, because buildTaskSummaries drops those without one
        // before grouping.
        val candidateMap = byDay.groupBy { it.timestamp!!.date }
        val days = mutableListOf<DayStatus>()
        for (dayOfMonth in 1..yearMonth.lengthOfMonth()) {
            val date = yearMonth.atDay(dayOfMonth)
            val candidates = candidateMap[date]
            // The order of the branches sets precedence. Any done instance makes the day DONE even
            // if another was cancelled. Otherwise a cancelled instance, or an unfinished one
            // before today, makes it MISSED, and today or later is FUTURE.
            val status = when {
                candidates == null -> DayStatus.NOT_SCHEDULED
                candidates.any { it.status == ItemStatus.DONE } -> DayStatus.DONE
                candidates.any { it.status == ItemStatus.CANCELLED } -> DayStatus.MISSED
                date < today -> DayStatus.MISSED
                else -> DayStatus.FUTURE
            }
            days.add(status)
        }
        // Scheduled counts only done and missed days: 3 done, 2 missed and 4 future days give 5. A
        // habit with only future days gets 0 and is filtered out by buildTaskSummaries.
        val completed = days.count { it == DayStatus.DONE }
        val missed = days.count { it == DayStatus.MISSED }
        // The name and color fall back to the latest-dated instance in the group when the spec
        // does not supply them.
        val latest = byDay.maxByOrNull { it.timestamp!!.date } ?: return null
        val identity = HabitIdentity.fromTask(titleKey, instance, latest, projects, colors)
        return HabitMonth(
            titleKey = titleKey,
            name = identity.name,
            color = identity.color,
            days = days,
            completed = completed,
            scheduled = completed + missed
        )
    }

    fun monthWeeks(
        month: YearMonth,
        today: LocalDate,
        instances: List<Note2>,
        repeatingTasks: Map<String, RepeatingInstanceSpec>,
        projects: Map<String, Board>,
        colors: ColorPicker
    ): MonthGrid? {
        val summaries = buildTaskSummaries(month, today, instances, repeatingTasks, projects, colors)
        val topHabits = summaries.take(5)
        // Null means no habit had any done or missed day this month.
        if (topHabits.isEmpty()) return null
        return MonthGrid(month, topHabits)
    }

    fun buildTaskSummaries(
        month: YearMonth,
        today: LocalDate,
        instances: List<Note2>,
        repeatingTasks: Map<String, RepeatingInstanceSpec>,
        projects: Map<String, Board>,
        colors: ColorPicker
    ): List<HabitMonth> {
        val inMonth = instances.filter {
            isHabitTask(it)
                && it.repeatingTaskId != null
                && YearMonth.from(it.timestamp?.date ?: return@filter false) == month
        }
        val byTitle = inMonth.groupBy { it.repeatingTaskId!! }
        val summaries = byTitle.mapNotNull { (titleKey, byDay) ->
            buildTaskMonth(month, today, titleKey, byDay, repeatingTasks[titleKey], projects, colors)
        }.filter { it.scheduled > 0 }
        // Highest scheduled count comes first. Ties go by name ignoring case, so two habits with 5
        // each put "Read" before "walk".
        return summaries.sortedWith(TitleTieComparator(CountDescendingComparator()))
    }

    private class CountDescendingComparator : Comparator<HabitMonth> {
        override fun compare(left: HabitMonth, right: HabitMonth): Int {
            return right.scheduled.compareTo(left.scheduled)
        }
    }

    private class TitleTieComparator(private val base: Comparator<HabitMonth>) : Comparator<HabitMonth> {
        override fun compare(left: HabitMonth, right: HabitMonth): Int {
            val main = base.compare(left, right)
            if (main != 0) {
                return main
            }
            return left.name.lowercase().compareTo(right.name.lowercase())
        }
    }
}
