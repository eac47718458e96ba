package app.card

import java.time.YearMonth

/** One row per habit. */
data class HabitGridCard(val month: YearMonth, val habits: List<HabitRow>) : DashboardCard() { override val kind = CardKind.HABIT_GRID }
