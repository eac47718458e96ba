package com.obnelor.reflog.features.timeline.viewmodels

import app.checklist.ChecklistItem
import app.checklist.ChecklistItem2
import app.tasks.isDone
import com.obnelor.reflog.features.checklist.RelativePositioner
import com.obnelor.reflog.features.checklist.shared.ChecklistItemActions
import com.obnelor.reflog.features.timeline.repository.toTimelineItem
import notes.ItemStatus
import java.time.ZonedDateTime

/*
 * The timeline keeps checklist items as app.checklist.ChecklistItem; the checklist actions and the
 * positioner work on the repository's ChecklistItem2 (same fields). These bridge the two.
 */

internal fun ChecklistItem.toRepositoryItem(): ChecklistItem2 = ChecklistItem2(
    id = id,
    serverId = serverId,
    listId = listId,
    title = title,
    status = status,
    created = created,
    updated = updated,
    completedAt = completedAt,
    syncedAt = syncedAt,
    order = order,
    deleted = deleted
)

/**
 * Saves the item with the new status; a done item gets its completion time, any other status
 * clears it.
 */
internal suspend fun ChecklistItemActions.updateStatus(item: ChecklistItem, status: ItemStatus, noteId: String, source: String): ChecklistItem? {
    val completedAt = if (status.isDone) ZonedDateTime.now() else null
    val changed = item.copy(status = status, completedAt = completedAt)
    return completeChecklistItem(changed.toRepositoryItem(), noteId, source)?.toTimelineItem()
}

internal suspend fun ChecklistItemActions.updateTitle(item: ChecklistItem, title: String, noteId: String): ChecklistItem? =
    completeChecklistItem(item.copy(title = title).toRepositoryItem(), noteId, "timeline")?.toTimelineItem()

internal suspend fun ChecklistItemActions.addItem(item: ChecklistItem, noteId: String, source: String): ChecklistItem? =
    addChecklistItem(item.toRepositoryItem(), noteId, source)?.toTimelineItem()

internal suspend fun ChecklistItemActions.deleteItem(item: ChecklistItem, noteId: String, source: String) =
    deleteChecklistItem(item.toRepositoryItem(), noteId, source)

/**
 * The order for a new item placed above or below the given one, paired with the order of the item
 * that will follow it (null at the end).
 */
internal fun RelativePositioner.positionsAround(item: ChecklistItem, items: List<ChecklistItem>, above: Boolean): Pair<Float, Float?>? =
    computeOrderNear(item.toRepositoryItem(), items.map { it.toRepositoryItem() }, !above)
