package app.stats

import java.time.YearMonth

/** One calendar month's day-by-day grid. */
data class MonthRow(val month: YearMonth, val days: List<DayStatus>, val count: Int, val blank: Boolean)
