package app.stats

import priority.Priority
import java.time.LocalDate

/**
 * Stats filtering here uses completedOn; scheduledOn is read only through effectiveDate.
 */
data class Completion(
    val id: String,
    val completedOn: LocalDate,
    val priority: Priority,
    val projectId: String?,
    val tagIds: List<String>,
    val habitId: String?,
    val scheduledOn: LocalDate?,
) {
    // Falls back to the completion date when nothing was scheduled.
    fun effectiveDate(): LocalDate = scheduledOn ?: completedOn
}
