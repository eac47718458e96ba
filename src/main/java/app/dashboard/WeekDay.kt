/*
 * Pairs one calendar date with the WeekBlock entries listed for it.
 */
package app.dashboard

import java.time.LocalDate

data class WeekDay(
    val date: LocalDate,
    val blocks: List<WeekBlock>
)
