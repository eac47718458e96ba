/*
 * Week card built from days and groups, with an hour window defaulting to 7 through 23 and an
 * optional subtitle.
 */
package app.card

import java.time.LocalDate

/** The week as a barcode. */
data class WeekBarcodeCard(val weekStart: LocalDate, val days: List<BarcodeDay>, val groups: List<BarcodeGroup>,
                           val startHour: Int = 7, val endHour: Int = 23,
                           val subtitle: String? = null) : DashboardCard() {
    override val kind = CardKind.WEEK_BARCODE
}
