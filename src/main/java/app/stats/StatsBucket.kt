package app.stats

/** Completion count for one date span. */
data class StatsBucket(
    val span: DateSpan,
    val count: Int,
)
