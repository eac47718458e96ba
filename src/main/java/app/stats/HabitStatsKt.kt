/*
 * Summarizes completion dates by calendar month relative to today; HabitStats uses these helpers
 * for its statuses, counts, peak month and trailing-year total.
 */
package app.stats

import java.time.LocalDate
import java.time.YearMonth

fun monthStatuses(doneDays: Collection<LocalDate>, today: LocalDate, trimTo: LocalDate? = null): List<DayStatus> {
    val currentMonth = YearMonth.from(today)
    val doneMonths = doneDays.filter { it <= today }.map { YearMonth.from(it) }.toSet()
    val firstMonth = if (trimTo != null) YearMonth.from(trimTo) else null
    // Produces twelve months, oldest first, ending at today's month. DONE wins over the trimTo
    // cutoff, and only months before trimTo's month become NONE.
    return 11.downTo(0).map { currentMonth.minusMonths(it.toLong()) }.map {
        if (it in doneMonths) DayStatus.DONE
        else if (firstMonth != null && it < firstMonth) DayStatus.NONE
        else DayStatus.REST
    }
}

fun monthCounts(dates: Collection<LocalDate>, today: LocalDate): List<MonthCount> {
    // Returns an empty list for no dates. Months with no completions get 0, and it is also empty
    // if the earliest date falls after today's month.
    val firstMonth = YearMonth.from(dates.minOrNull() ?: return emptyList())
    val counts = dates.groupingBy { YearMonth.from(it) }.eachCount()
    return generateSequence(firstMonth) { it.plusMonths(1) }
        .takeWhile { it <= YearMonth.from(today) }
        .map { MonthCount(it, counts[it] ?: 0) }
        .toList()
}

/** Calendar month with the most completions; null when no month has any. */
fun maxMonthCount(months: List<MonthCount>): MonthCount? =
    months.filter { it.count > 0 }.maxWithOrNull(compareBy({ it.count }, { it.month }))

fun yearDoneCount(doneDays: Collection<LocalDate>, today: LocalDate): Int {
    // The window begins on the first of the month eleven months back; for a today in March it
    // starts on 1 April of the previous year.
    val start = YearMonth.from(today).minusMonths(11).atDay(1)
    return doneDays.count { it >= start && it <= today }
}

/** The latest month with at least one completion; null when no month has any. */
fun mostRecentMonth(months: List<MonthCount>): MonthCount? = months.lastOrNull { it.count > 0 }
