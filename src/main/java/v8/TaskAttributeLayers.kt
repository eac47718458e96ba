package v8

import d8.Priority
import xk.f_2
import xk.h_2

/**
 * Resolution layers for one task.
 *
 * Inputs are split into manual/parsed/default by value so locked handling is field-wise.
 */
data class TaskAttributeLayers(
    val locked: Set<BookmarkDetailAction>,
    val manualDate: f_2?,
    val parsedDate: f_2?,
    val defaultDate: f_2?,
    val manualTime: h_2?,
    val parsedTime: h_2?,
    val defaultTime: h_2?,
    val manualDurationSeconds: Int?,
    val parsedDurationSeconds: Int?,
    val defaultDurationSeconds: Int?,
    val manualPriority: Priority?,
    val parsedPriority: Priority?,
    val defaultPriority: Priority?
)
