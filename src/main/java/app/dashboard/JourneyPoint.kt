/*
 * Pairs a calendar date with a cumulative count value.
 */
package app.dashboard

import java.time.LocalDate

data class JourneyPoint(
    val date: LocalDate,
    val cumulativeCount: Int,
)
