package app.stats

/** What the stats page breaks completions down by. */
enum class BreakdownKind { PROJECT, TAG, PRIORITY }
