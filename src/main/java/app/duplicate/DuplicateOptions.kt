/*
 * Result of a duplicate sheet; date and list options may be null, but the checklist mode cannot
 * be.
 */
package app.duplicate

import app.checklist.SyncMode
import app.duplicate2.DuplicateNotesBoardListOption
import app.reschedule.BulkRescheduleOptions

data class DuplicateOptions(
    val date: BulkRescheduleOptions?,
    val checklistOption: SyncMode,
    val listOptions: DuplicateNotesBoardListOption?
)
