package com.obnelor.reflog.features.timeline.repository

import app.checklist.ChecklistItem
import app.checklist.ChecklistItem2
import repository.ChecklistRepository

/**
 * The items of the given checklists, in the timeline's checklist item type (the repository
 * serves ChecklistItem2, which holds the same fields).
 */
suspend fun ChecklistRepository.getChecklistsForIds(ids: List<String>): List<ChecklistItem> =
    getItemsForListsInBackground(ids).map { it.toTimelineItem() }

fun ChecklistItem2.toTimelineItem(): ChecklistItem = ChecklistItem(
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
