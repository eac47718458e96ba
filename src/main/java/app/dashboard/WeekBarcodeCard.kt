package app.dashboard

import java.time.LocalDate

/**
 * The week starting at [weekStart], with its [days] and block [groups], shown between
 * [startHour] and [endHour] (7 to 23 by default) and an optional [subtitle].
 */
data class WeekBarcodeCard(
    val weekStart: LocalDate,
    val days: List<WeekDay>,
    val groups: List<WeekGroup>,
    val startHour: Int = 7,
    val endHour: Int = 23,
    val subtitle: String? = null,
) : Card() {
    /**
     * Callers may omit the hours and subtitle, but the type always stays WEEK_BARCODE.
     */
    override val type = CardType.WEEK_BARCODE
}
