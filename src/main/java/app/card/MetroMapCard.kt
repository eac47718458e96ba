/*
 * Holds a month's metro lines and stations, reported under the METRO_MAP kind.
 */
package app.card

import java.time.YearMonth

data class MetroMapCard(val month: YearMonth,
    val lines: List<MetroLine>,
    val stations: List<MetroStation>) : DashboardCard() {
    override val kind = CardKind.METRO_MAP
    /**
     * Zero when the list is empty or no line has a terminus.
     */
    fun countLinesWithTerminus() = lines.count { it.terminus != null }
}
