/*
 * Holds the single value chosen for each attribute; any may be null.
 */
package v8

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import priority.Priority

data class ResolvedTaskAttributes(
    val date: LocalDate?,
    val time: LocalTime?,
    val durationSeconds: Int?,
    val priority: Priority?
)
