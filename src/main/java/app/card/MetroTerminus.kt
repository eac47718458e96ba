/*
 * Names a line's terminus with a title and the date it falls on.
 */
package app.card

import java.time.LocalDate

data class MetroTerminus(val title: String, val date: LocalDate)
