package com.obnelor.reflog.features.timeline.repository

import app.checklist.ChecklistItem
import app.checklist.ChecklistItem2
import repository.ChecklistRepository

/*
 * The timeline keeps checklist items as app.checklist.ChecklistItem; the repository, the checklist
 * actions and the positioner work on ChecklistItem2 (same fields). toTimelineItem and
 * toRepositoryItem map one to the other.
 */

/** The items of the given checklists, in the timeline's checklist item type. */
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

fun ChecklistItem.toRepositoryItem(): ChecklistItem2 = ChecklistItem2(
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
