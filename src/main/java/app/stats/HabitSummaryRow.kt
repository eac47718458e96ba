package app.stats

import java.time.LocalDate

/** Summary table row for a habit: in-range completions and total since start. */
data class HabitSummaryRow(
    val id: String,
    val name: String,
    val color: Long,
    val inRange: Int,
    val total: Int,
    val since: LocalDate,
)
