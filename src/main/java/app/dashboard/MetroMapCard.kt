/*
 * Month metro map combining its lines and stations.
 */
package app.dashboard

import java.time.YearMonth

data class MetroMapCard(
    val month: YearMonth,
    val lines: List<MetroLine>,
    val stations: List<MetroStation>,
) : Card() {
    override val type = CardType.METRO_MAP
    /**
     * Recounted on every read, e.g. two of three lines with a terminus give 2.
     */
    val countLinesWithTerminus: Int get() = lines.count { it.terminus != null }
}
