/*
 * Saves a checklist item under a new title while keeping its status, then passes the entry's
 * updated list to the view model. A null save result stops the run without changes.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.features.timeline.TimelineItem

/**
 * Internal class for handling coroutine to save a checklist item with a new title
 */
private class SaveNewItemCoroutine(
    private val item: app.checklist.ChecklistItem2,
    private val title: String,
    private val viewModel: TimelineViewModel2,
    private val entry: TimelineItem.ChecklistItemEntry,
    private val list: app.checklist.ChecklistEntry
) {
    suspend fun run() {
        val updatedTitle = item.copy(
            itemTitle = title
        )

        val isCompleted = viewModel.checklistHelper.saveItem(updatedTitle, entry.sourceId, "timeline")
        if (isCompleted == null) {
            return
        }

        // The list, with the saved item applied through removeItemMatching, becomes the entry's
        // updated list.
        val updatedList = app.checklist.ChecklistOperations.removeItemMatching(list, isCompleted)

        viewModel.updateChecklistItem(
            entryId = entry.sourceId,
            updatedList = updatedList
        )
    }
}
