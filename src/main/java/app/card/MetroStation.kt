/*
 * Places a station on a day of the line named by lineId, flagged when interchange.
 */
package app.card

data class MetroStation(val day: Int, val lineId: String, val isInterchange: Boolean)
