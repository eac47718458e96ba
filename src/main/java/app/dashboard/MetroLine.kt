/*
 * startDay is nullable but endDay is always set, and terminus may be null.
 */
package app.dashboard

data class MetroLine(
    val id: String,
    val name: String,
    val color: Long,
    val startDay: Int?,
    val endDay: Int,
    val terminus: MetroTerminus?,
)
