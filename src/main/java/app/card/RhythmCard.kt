/*
 * Holds a month's list of daily counts, reported under the RHYTHM kind.
 */
package app.card

import java.time.YearMonth

data class RhythmCard(val month: YearMonth, val dailyCounts: List<Int>) : DashboardCard() { override val kind = CardKind.RHYTHM }
