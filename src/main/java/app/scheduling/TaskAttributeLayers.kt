package app.scheduling

import java.time.LocalDate
import java.time.LocalTime
import priority.Priority

/** The three layers for each field. A locked field shows only [manual]; otherwise the parser's
 *  [parsed] value beats the task's [default]. */
internal data class TaskAttributeLayers(
    val locked: Set<NoteAttrKind>,
    val manualDate: LocalDate?,
    val parsedDate: LocalDate?,
    val defaultDate: LocalDate?,
    val manualTime: LocalTime?,
    val parsedTime: LocalTime?,
    val defaultTime: LocalTime?,
    val manualDurationSeconds: Int?,
    val parsedDurationSeconds: Int?,
    val defaultDurationSeconds: Int?,
    val manualPriority: Priority?,
    val parsedPriority: Priority?,
    val defaultPriority: Priority?
)
