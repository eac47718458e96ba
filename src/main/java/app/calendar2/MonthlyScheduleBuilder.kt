/*
 * Turns one month of repeating-task instances into habit grid rows. Active instances dated in the
 * month are grouped by repeating-task id, and each group becomes a per-day status strip with
 * counts. Rows with no scheduled days are dropped, and the rest are ordered by scheduled count,
 * highest first, then by name. buildMonth keeps the first five rows and returns null when none
 * remain.
 */
package app.calendar2

import app.dashboard.DayStatus
import app.dashboard.HabitGridCard
import app.dashboard.HabitRow
import app.sorting.Project
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import app.repeating.RepeatingTask2
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale

object MonthlyScheduleBuilder {
    fun buildMonth(
        month: YearMonth,
        today: LocalDate,
        instances: List<Note2>,
        repeatingTasks: Map<String, RepeatingTask2>,
        projects: Map<String, Project>,
        colors: ColorPalette
    ): HabitGridCard? {
        // The take(5) runs after sorting, so it keeps the five rows with the most scheduled days.
        val rows = buildRows(month, today, instances, repeatingTasks, projects, colors).take(5)
        return rows.takeIf(List<HabitRow>::isNotEmpty)?.let { HabitGridCard(month, it) }
    }

    fun buildRows(
        month: YearMonth,
        today: LocalDate,
        instances: List<Note2>,
        repeatingTasks: Map<String, RepeatingTask2>,
        projects: Map<String, Project>,
        colors: ColorPalette
    ): List<HabitRow> {
        return instances.filter { it.isActiveTask() && it.repeatingTaskId != null }
            .filter { task ->
                val day = task.timestamp?.dateValue ?: return@filter false
                YearMonth.from(day) == month
            }
            .groupBy { it.repeatingTaskId!! }
            .mapNotNull { (taskId, taskInstances) ->
                buildDay(
                    month = month,
                    today = today,
                    taskId = taskId,
                    tasks = taskInstances,
                    repeatingTask = repeatingTasks[taskId],
                    projects = projects,
                    colors = colors
                )
            }
            .filter { it.scheduled > 0 }
            .sortedWith(TitleTieBreakComparator(DurationDescComparator()))
    }

    private fun buildDay(
        month: YearMonth,
        today: LocalDate,
        taskId: String,
        tasks: List<Note2>,
        repeatingTask: RepeatingTask2?,
        projects: Map<String, Project>,
        colors: ColorPalette
    ): HabitRow? {
        // Several instances on the same date share one key.
        val daysByDate = tasks.groupBy { it.timestamp!!.dateValue }
        val days = (1..month.lengthOfMonth()).map { day ->
            val date = month.atDay(day)
            val dayTasks = daysByDate[date]
            // The checks run in a set order. DONE beats CANCELLED, a cancelled day is MISSED even
            // if it is in the future, and an open day before today is MISSED. Example with today
            // on the 10th: a DONE and a CANCELLED instance on the 3rd give DONE, a lone open
            // instance on the 3rd gives MISSED, and one on the 10th gives FUTURE.
            when {
                dayTasks == null -> DayStatus.NOT_SCHEDULED
                dayTasks.any { it.taskStatus == TaskStatus.DONE } -> DayStatus.DONE
                dayTasks.any { it.taskStatus == TaskStatus.CANCELLED } -> DayStatus.MISSED
                date < today -> DayStatus.MISSED
                else -> DayStatus.FUTURE
            }
        }
        val completed = days.count { it == DayStatus.DONE }
        val missed = days.count { it == DayStatus.MISSED }
        // The latest-dated instance is the fallback source for the name, project and tags. groupBy
        // never yields an empty group, so the null return is not reached from buildRows.
        val template = tasks.maxByOrNull { it.timestamp!!.dateValue } ?: return null
        val identity = HabitIdentity.create(
            taskId = taskId,
            repeatingTask = repeatingTask,
            task = template,
            projects = projects,
            colors = colors
        )

        // The last argument counts only days already resolved as done or missed, so future days
        // are left out of it.
        return HabitRow(taskId, identity.name, identity.color, days, completed, completed + missed)
    }

    /**
     * Falls back to a case-insensitive name comparison when the wrapped comparator ties.
     */
    private class TitleTieBreakComparator(
        private val comparator: Comparator<HabitRow>
    ) : Comparator<HabitRow> {
        override fun compare(left: HabitRow, right: HabitRow): Int {
            val ordering = comparator.compare(left, right)
            return if (ordering != 0) {
                ordering
            } else {
                compareValues(
                    left.name.lowercase(Locale.ROOT),
                    right.name.lowercase(Locale.ROOT)
                )
            }
        }
    }

    private class DurationDescComparator : Comparator<HabitRow> {
        override fun compare(left: HabitRow, right: HabitRow): Int {
            // The arguments are swapped to sort in descending order: a row with 12 scheduled days
            // comes before one with 8.
            return compareValues(right.scheduled, left.scheduled)
        }
    }
}
