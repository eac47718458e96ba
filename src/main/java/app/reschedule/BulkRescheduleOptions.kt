package app.reschedule

import java.time.LocalDate

/**
 * When isSameDate is true, newDate is used; otherwise dateDiff days are added.
 */
data class BulkRescheduleOptions(
    val isSameDate: Boolean,
    val newDate: LocalDate?,
    val dateDiff: Int
)
