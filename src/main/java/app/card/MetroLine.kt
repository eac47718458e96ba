/*
 * Describes one metro line with a required end day, but optional start day and terminus.
 */
package app.card

data class MetroLine(val id: String, val name: String, val color: Long, val startDay: Int?, val endDay: Int, val terminus: MetroTerminus?)
