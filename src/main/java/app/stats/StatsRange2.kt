package app.stats

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

/** A [StatsRange] preset resolved against a day: its first and last day, both inclusive. */
data class StatsRange2(val rangePreset: StatsRange, val firstDay: LocalDate, val lastDay: LocalDate) {
    val dayCount: Int get() = (ChronoUnit.DAYS.between(firstDay, lastDay) + 1).toInt()

    /** Days up to a month are bucketed by day, up to 16 weeks by week, up to 3 years by month. */
    val granularity: Granularity
        get() = when {
            dayCount <= 31 -> Granularity.DAY
            dayCount <= 112 -> Granularity.WEEK
            dayCount <= 3 * 366 -> Granularity.MONTH
            else -> Granularity.YEAR
        }

    operator fun contains(date: LocalDate): Boolean = date >= firstDay && date <= lastDay

    /** Consecutive spans of [granularity] covering the range, the first and last cut to it. */
    fun splitIntoSpans(weekStart: DayOfWeek): List<DateSpan> {
        val spans = mutableListOf<DateSpan>()
        var start = firstDay
        while (start <= lastDay) {
            val end = when (granularity) {
                Granularity.DAY -> start
                Granularity.WEEK -> start.with(TemporalAdjusters.nextOrSame(weekStart)).let { if (it == start) start.plusDays(7) else it }.minusDays(1)
                Granularity.MONTH -> YearMonth.from(start).atEndOfMonth()
                Granularity.YEAR -> start.withDayOfYear(start.lengthOfYear())
            }.coerceAtMost(lastDay)
            spans += DateSpan(start, end)
            start = end.plusDays(1)
        }
        return spans
    }

    companion object {
        /** A custom range uses [firstDay]..[lastDay] when both are given, else the default preset. */
        fun create(preset: StatsRange, today: LocalDate, firstDay: LocalDate? = null, lastDay: LocalDate? = null): StatsRange2 =
            when (preset) {
                StatsRange.LAST_7 -> StatsRange2(preset, today.minusDays(6), today)
                StatsRange.LAST_30 -> StatsRange2(preset, today.minusDays(29), today)
                StatsRange.THIS_MONTH -> StatsRange2(preset, today.withDayOfMonth(1), today)
                StatsRange.LAST_MONTH -> YearMonth.from(today).minusMonths(1).let { StatsRange2(preset, it.atDay(1), it.atEndOfMonth()) }
                StatsRange.THIS_YEAR -> StatsRange2(preset, today.withDayOfYear(1), today)
                StatsRange.CUSTOM ->
                    if (firstDay != null && lastDay != null && firstDay <= lastDay) StatsRange2(preset, firstDay, lastDay)
                    else create(StatsRange.default, today)
            }
    }
}
