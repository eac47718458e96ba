package app.dashboard

import datetime.LocalDate

/**
 * A date paired with a count; equality compares both fields.
 */
data class JourneyPoint(
    val date: LocalDate,
    val cumulativeCount: Int,
)
