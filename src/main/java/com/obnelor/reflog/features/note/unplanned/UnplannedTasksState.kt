/*
 * Holds the unplanned-task screen state, defaulting to uninitialized, pending status,
 * created-descending sort and no notes.
 */
package com.obnelor.reflog.features.note.unplanned

import com.obnelor.reflog.features.note.shared.ListTask as NoteListItem
import notes.ItemStatus
import app.tasks.Note2 as Note

data class UnplannedTasksState(
    val initialized: Boolean = false,
    val activeStatus: ItemStatus = ItemStatus.PENDING,
    val tasksMode: UnplannedType = UnplannedType.UNPLANNED_TASKS,
    val sortMode: UnplannedSortOrder = UnplannedSortOrder.CREATED_DESC,
    val items: List<Note> = emptyList()
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copied state starts with null.
     */
    var loadedItems: List<NoteListItem>? = null
}
