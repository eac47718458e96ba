/*
 * Habit grid for one month, with one HabitRow per habit.
 */
package app.dashboard

import java.time.YearMonth

data class HabitGridCard(
    val month: YearMonth,
    val habits: List<HabitRow>,
) : Card() {
    override val type = CardType.HABIT_GRID
}
