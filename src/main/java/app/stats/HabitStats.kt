/*
 * Derives statistics from a habit's completion dates relative to today. The first and last
 * completions, recentDays, monthCounts and monthStatuses are computed once at construction. The
 * other getters recompute on each access, and years and peakMonth build on the stored monthCounts.
 */
package app.stats

import app.calendar2.HabitIdentity as Habit
import java.time.LocalDate
import java.time.YearMonth

data class HabitStats(val id: String, val identity: Habit, val doneDays: Set<LocalDate>, val today: LocalDate) {
    val firstDone = doneDays.minOrNull()
    val lastDone = doneDays.maxOrNull()

    companion object

    /**
     * Thirty flags, oldest first: index 0 is 29 days before today and index 29 is today.
     */
    val recentDays = 29.downTo(0).map { today.minusDays(it.toLong()) in doneDays }
    val recentDoneCount get() = recentDays.count { it }
    val yearDoneCount get() = yearDoneCount(doneDays, today)
    val doneTotal get() = doneDays.size
    /** Calendar months (oldest first) from first completion through today, with counts. */
    val monthCounts: List<MonthCount> = monthCounts(doneDays, today)
    /**
     * Years come out in ascending order and include years with no completions, because monthCounts
     * fills every month.
     */
    val years: List<Int> get() = monthCounts.map { it.month.year }.distinct()

    val monthStatuses = monthStatuses(doneDays, today)

    val peakMonth: MonthCount? get() = maxMonthCount(monthCounts)
    val yearlyCounts: List<YearCount>
        get() {
            val map = doneDays.groupingBy { it.year }.eachCount()
            return years.map { y -> YearCount(y, map[y] ?: 0) }
        }

    fun monthRows(year: Int): List<MonthRow> {
        val first = firstDone
        val currentMonth = YearMonth.from(today)
        return (1..12).map { m ->
            val month = YearMonth.of(year, m)
            // Rows are blank when there are no completions or the month is outside first
            // completion through today's month.
            if (first == null || month < YearMonth.from(first) || month > currentMonth)
                MonthRow(month, List(31) { DayStatus.NONE }, 0, blank = true)
            else {
                val days = (1..31).map { d ->
                    val date = if (d <= month.lengthOfMonth()) month.atDay(d) else null
                    when {
                        // Days not yet reached are NONE; an undone day between the first
                        // completion and today is REST.
                        date == null || date < first || date > today -> DayStatus.NONE
                        date in doneDays -> DayStatus.DONE
                        else -> DayStatus.REST
                    }
                }
                MonthRow(month, days, days.count { it == DayStatus.DONE }, false)
            }
        }
    }
}
