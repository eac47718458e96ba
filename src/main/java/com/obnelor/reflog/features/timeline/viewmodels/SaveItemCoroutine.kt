/*
 * Saves a checklist item's new status, and optionally a new title, from the timeline. It then
 * hands the entry's updated list to the view model and may offer an undo message that restores the
 * item's old status.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import app.events.subscriptions.UiEvent
import app.tasks.isCancelled
import app.tasks.isDone
import app.ui.TextResources
import app.ui.nullIfEmpty
import com.obnelor.reflog.features.timeline.TimelineItem
import xk.t_2

/**
 * Internal class for handling coroutine to save checklist item
 */
private class SaveItemCoroutine(
    private val status: app.tasks.TaskStatus,
    private val item: app.checklist.ChecklistItem2,
    private val title: String?,
    private val viewModel: TimelineViewModel2,
    private val entry: TimelineItem.ChecklistItemEntry,
    private val list: app.checklist.ChecklistEntry,
    private val suppressNotification: Boolean
) {
    suspend fun run() {
        // A null or empty title keeps the existing title. completedAt is set from t_2.H() only for
        // a done status and is cleared for any other status.
        val updatedTitle = item.copy(
            itemTitle = title?.nullIfEmpty() ?: item.itemTitle,
            itemStatus = status,
            completedAt = if (status.isDone()) t_2.H() else null
        )

        val isCompleted = viewModel.checklistHelper.saveItem(updatedTitle, entry.sourceId, "timeline")
        // When saveItem returns null, the run stops with no list update and no message.
        if (isCompleted == null) {
            return
        }

        val updatedList = app.checklist.ChecklistOperations.removeItemMatching(list, isCompleted)

        viewModel.updateChecklistItem(
            entryId = entry.sourceId,
            updatedList = updatedList
        )

        // The message appears only when it is not suppressed and the new status is done or
        // cancelled with the matching checklist mute flag off.
        if ((!suppressNotification) && ((viewModel.state.configState.isChecklistDoneMuted().not() && status.isDone()) || (viewModel.state.configState.isChecklistCancelMuted().not() && status.isCancelled()))) {
            val labelRes = app.notes.query.toLabelRes(isCompleted.itemStatus)
            // The undo action carries the entry with the item's previous status, showLine and last
            // set to false, and isUndo set to true.
            val action = TimelineAction.ToggleChecklistStatus(
                entry.copy(status = item.itemStatus, showLine = false, last = false),
                item.itemStatus,
                isUndo = true
            )
            val event = UiEvent.ShowMessage(TextResources.fromResId(labelRes), action)
            viewModel.emitEvent(event)
        }
    }
}
