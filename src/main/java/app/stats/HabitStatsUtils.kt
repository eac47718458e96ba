/*
 * Derives monthly habit statistics from completion dates, with today as the upper bound for each
 * function. pickTopMonth reads MonthCount lists such as buildMonthCounts returns; the others read
 * dates directly.
 */
package app.stats

import java.time.LocalDate
import java.time.YearMonth

fun buildMonthCounts(
    dates: Collection<LocalDate>,
    today: LocalDate
): List<MonthCount> {
    // The start month comes from the first element in iteration order, not the earliest date;
    // empty input gives an empty list.
    val first = dates.firstOrNull() ?: return emptyList()
    val start = YearMonth.from(first)
    val currentMonth = YearMonth.from(today)
    // With first 2024-01-15 and today 2024-03-02 the result is January to March; a start after
    // today's month gives none.
    val counts = dates.groupingBy { YearMonth.from(it) }.eachCount()
    // 只统计第一个日期所在月到当前月之间的月份。
    return generateSequence(start) { it.plusMonths(1L) }
        .takeWhile { it <= currentMonth }
        .map { month -> MonthCount(month, counts[month] ?: 0) }
        .toList()
}

/**
 * Null when no month has a positive count; ties go to the later month.
 */
fun List<MonthCount>.pickTopMonth(): MonthCount? {
    return this
        .filter { it.count > 0 }
        .maxWithOrNull(
            compareBy<MonthCount> { it.count }.thenBy { it.month }
        )
}

fun buildRecentDays(
    doneDays: Collection<LocalDate>,
    today: LocalDate,
    floorDay: LocalDate? = null
): List<DayStatus> {
    // 最近 12 个月：doneDays 中不晚于 today 的日期转成月份并去重（得到 doneMonths）。
    // 对每个月份填充一个状态：doneMonths包含的月 → DONE，floorDay 所在月之前 → NONE，其余 → REST。
    val currentMonth = YearMonth.from(today)
    val doneMonths = doneDays
        .filter { it <= today }
        .map { YearMonth.from(it) }
        .toSet()
    val floorMonth = floorDay?.let { YearMonth.from(it) }
    // Oldest first, so index 11 is today's month; DONE outranks NONE.
    return (11 downTo 0).map { currentMonth.minusMonths(it.toLong()) }.map { month ->
        when {
            doneMonths.contains(month) -> DayStatus.DONE
            floorMonth != null && month < floorMonth -> DayStatus.NONE
            else -> DayStatus.REST
        }
    }
}

// 统计从 today 所在月往前 11 个月的月初到 today（含）之间的日期数。
fun countDoneWithinYear(
    doneDays: Collection<LocalDate>,
    today: LocalDate
): Int {
    // For today 2024-03-10 this is 2023-04-01; each duplicate date counts separately.
    val first = YearMonth.from(today).minusMonths(11L).atDay(1)
    return doneDays.count { it >= first && it <= today }
}
