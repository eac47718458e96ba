/*
 * Describes one habit: identity, display color, per-day entries, and done versus scheduled counts.
 */
package app.card

data class HabitRow(
    val id: String,
    val name: String,
    val color: Long,
    val days: List<HabitDay>,
    val done: Int,
    val scheduled: Int,
)
