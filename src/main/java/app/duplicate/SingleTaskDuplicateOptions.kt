/*
 * Date and checklist mode chosen in the single-task duplicate sheet.
 */
package app.duplicate

import app.checklist.SyncMode
import java.time.LocalDate

data class SingleTaskDuplicateOptions(
    val date: LocalDate,
    val checklistOption: SyncMode
)
