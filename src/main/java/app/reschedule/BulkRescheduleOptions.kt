package app.reschedule

import java.time.LocalDate
import java.time.LocalTime

/**
 * When isSameDate is true, newDate is used; otherwise dateDiff days are added.
 * With isSameDate, a non-null newTime also replaces the time of day.
 */
data class BulkRescheduleOptions(
    val isSameDate: Boolean,
    val newDate: LocalDate?,
    val dateDiff: Int,
    val newTime: LocalTime? = null
)
