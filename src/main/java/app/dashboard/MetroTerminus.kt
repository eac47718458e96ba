/*
 * A titled date, used as a MetroLine's optional terminus.
 */
package app.dashboard

import java.time.LocalDate

data class MetroTerminus(
    val title: String,
    val date: LocalDate,
)
