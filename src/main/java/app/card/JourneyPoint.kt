/*
 * Pairs a calendar date with a cumulative count as one journey sample.
 */
package app.card

import java.time.LocalDate

data class JourneyPoint(val date: LocalDate, val cumulativeCount: Int)
