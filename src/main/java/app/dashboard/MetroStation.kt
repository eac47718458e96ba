/*
 * A station on one day of the line whose id is lineId.
 */
package app.dashboard

data class MetroStation(
    val day: Int,
    val lineId: String,
    val isInterchange: Boolean,
)
