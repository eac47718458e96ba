package app.scheduling

import java.time.LocalDate
import java.time.LocalTime
import priority.Priority

/** The winning attribute values of one task. */
internal data class ResolvedTaskAttributes(
    val date: LocalDate?,
    val time: LocalTime?,
    val durationSeconds: Int?,
    val priority: Priority?
)
