package app.stats

/** A year and its number of completions. */
data class YearCount(val year: Int, val count: Int)
