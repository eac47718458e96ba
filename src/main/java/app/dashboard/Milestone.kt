/*
 * A titled date; ProjectJourneyCard holds a list of these.
 */
package app.dashboard

import java.time.LocalDate

data class Milestone(
    val title: String,
    val date: LocalDate,
)
