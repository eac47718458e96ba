/*
 * Breakdown rows plus an optional extra row; peakCount covers both and is 0 when empty.
 */
package app.stats

data class Breakdown(val rows: List<BreakdownRow>, val extra: BreakdownRow?) {
    val peakCount: Int get() = (rows.map { it.count } + listOfNotNull(extra?.count)).maxOrNull() ?: 0
}
