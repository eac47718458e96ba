/*
 * Picks a chart granularity from a repeat mode and a span in days; thresholds shrink as the mode's
 * period grows, and YEARLY always yields NONE.
 */
package app.stats

import app.repeat.RepeatMode

/** Granularity chosen from a repeat mode and a span length. */
enum class ChartGranularity {
    DAYS, MONTHS, NONE;

    companion object {
        fun chooseGranularity(mode: RepeatMode, spanDays: Int): ChartGranularity {
            // Zero or negative spans count as one day, so WEEKLY with a span of 0 still gives
            // DAYS.
            val days = spanDays.coerceAtLeast(1)
            return when (mode) {
                RepeatMode.DAILY -> when {
                    days <= 14 -> DAYS
                    days <= 92 -> MONTHS
                    else -> NONE
                }

                RepeatMode.WEEKLY -> when {
                    days <= 2 -> DAYS
                    days <= 13 -> MONTHS
                    else -> NONE
                }

                RepeatMode.MONTHLY -> if (days <= 3) MONTHS else NONE
                RepeatMode.YEARLY -> NONE
                // INVALID ignores the span and always gives DAYS.
                RepeatMode.INVALID -> DAYS
            }
        }
    }
}
