package app.stats

import xk.f_2
import xk.p_2

fun buildMonthCounts(
    dates: Collection<f_2>,
    today: f_2
): List<MonthCount> {
    // Empty input gives an empty list. The range starts at the month of the first element in
    // iteration order.
    val first = dates.firstOrNull() ?: return emptyList()
    val start = p_2.s(first)
    val currentMonth = p_2.s(today)
    val counts = dates.groupingBy { p_2.s(it) }.eachCount()
    // 只统计第一个日期所在月到当前月之间的月份。
    return generateSequence(start) { it.E(1L) }
        .takeWhile { it.q(currentMonth) <= 0 }
        .map { month -> MonthCount(month, counts[month] ?: 0) }
        .toList()
}

/**
 * Returns null if no month has a positive count. Ties on count go to the later month.
 */
fun List<MonthCount>.pickTopMonth(): MonthCount? {
    return this
        .filter { it.count > 0 }
        .maxWithOrNull(
            compareBy<MonthCount> { it.count }.thenBy { it.month }
        )
}

fun buildRecentDays(
    doneDays: Collection<f_2>,
    today: f_2,
    floorDay: f_2? = null
): List<TimeOfDay> {
    // 最近 12 个月：doneDays 中不晚于 today 的日期转成月份并去重（得到 doneMonths）。
    // 对每个月份填充一个状态：doneMonths包含的月 → DONE，floorDay 所在月之前 → NONE，其余 → REST。
    val currentMonth = p_2.s(today)
    val doneMonths = doneDays
        .filter { it.o(today) <= 0 }
        .map { p_2.s(it) }
        .toSet()
    val floorMonth = floorDay?.let { p_2.s(it) }
    // Twelve entries, oldest first; the last one is for today's month.
    return (11 downTo 0).map { currentMonth.y(it.toLong()) }.map { month ->
        when {
            // DONE takes precedence over the floorMonth check.
            doneMonths.contains(month) -> TimeOfDay.DONE
            floorMonth != null && month.q(floorMonth) < 0 -> TimeOfDay.NONE
            else -> TimeOfDay.REST
        }
    }
}

// 统计从 today 所在月往前 11 个月的月初到 today（含）之间的日期数。
fun countDoneWithinYear(
    doneDays: Collection<f_2>,
    today: f_2
): Int {
    val first = p_2.s(today).y(11L).o(1)
    // Both ends are inclusive.
    return doneDays.count { it >= first && it <= today }
}
