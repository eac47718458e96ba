/*
 * An all-time total counted from a given month, plus an optional passed milestone.
 */
package app.stats

import java.time.YearMonth

data class AllTime(
    val total: Int,
    val since: YearMonth,
    val passed: PassedMilestone?,
)
