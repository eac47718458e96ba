package v8

import app.scheduling.NoteAttrKind
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import priority.Priority

/**
 * Resolution layers for one task.
 *
 * Inputs are split into manual/parsed/default by value so locked handling is field-wise.
 */
data class TaskAttributeLayers(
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
