/*
 * Holds an integer threshold paired with a date as an immutable value.
 */
package app.stats

import java.time.LocalDate

data class PassedMilestone(val threshold: Int, val date: LocalDate)
