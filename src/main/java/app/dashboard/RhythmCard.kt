package app.dashboard

import java.time.YearMonth

/** Per-day counts for [month]. */
data class RhythmCard(
    val month: YearMonth,
    val dailyCounts: List<Int>,
) : Card() {
    /**
     * The type is not a constructor field, so two cards are equal on month and counts alone.
     */
    override val type = CardType.RHYTHM
}
