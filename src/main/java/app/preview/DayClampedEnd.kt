package app.preview

import xk.h_2

/**
 * Private, so only code in this file can create or read it.
 */
private data class DayClampedEnd(
    val end: h_2,
    val continuesToNextDay: Boolean,
)
