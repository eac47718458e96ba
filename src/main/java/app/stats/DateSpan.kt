/*
 * Holds a date span whose start and end are both inclusive in contains.
 */
package app.stats

import java.time.LocalDate

@ConsistentCopyVisibility
data class DateSpan internal constructor(
    val start: LocalDate,
    val end: LocalDate,
) {
    fun contains(date: LocalDate): Boolean = date >= start && date <= end
}
