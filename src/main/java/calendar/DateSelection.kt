/*
 * Records a chosen date, which control chose it, and whether the choice means going back to today,
 * which defaults to false.
 */
package calendar

import java.time.LocalDate

data class DateSelection(
    val date: LocalDate,
    val source: DateSource,
    val backToToday: Boolean = false
)
