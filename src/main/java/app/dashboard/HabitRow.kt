package app.dashboard

/**
 * One habit's row in the habit grid: its cells in [days], plus the [done] and [scheduled] counts.
 */
data class HabitRow(
    val id: String,
    val name: String,
    val color: Long,
    val days: List<DayStatus>,
    val done: Int,
    val scheduled: Int,
)
