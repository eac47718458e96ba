/*
 * Marks a named point in a project with the date it happened.
 */
package app.card

import java.time.LocalDate

data class Milestone(val title: String, val date: LocalDate)
