/*
 * Builds one habit's stats from the completions matching its id. It uses each completion's
 * effective date and drops dates after today.
 */
package app.stats

import app.calendar2.HabitIdentity as Habit
import java.time.LocalDate

object HabitStatsFactory {
    fun create(id: String, identity: Habit, completions: List<Completion>, today: LocalDate): HabitStats {
        val dates = completions.filter { it.habitId == id }.map { it.effectiveDate() }
        val past = dates.filter { it <= today }.toSet()
        return HabitStats(id, identity, past, today)
    }
}
