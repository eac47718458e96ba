package app.preview

import java.time.LocalTime

/**
 * The end of a block clamped to its day, and whether the block runs on into the next day.
 */
internal data class DayClampedEnd(
    val end: LocalTime,
    val continuesToNextDay: Boolean,
)
