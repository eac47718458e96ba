package app.stats

import java.time.YearMonth

/** A calendar month and its number of completions. */
data class MonthCount(val month: YearMonth, val count: Int)
