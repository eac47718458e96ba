package com.obnelor.reflog.features.timeline.viewmodels

import app.checklist.ChecklistItem
import app.checklist.ChecklistItem2
import com.obnelor.reflog.features.checklist.RelativePositioner

/*
 * The timeline keeps checklist items as app.checklist.ChecklistItem; the checklist actions and the
 * positioner work on the repository's ChecklistItem2 (same fields). These bridge the two (the
 * actions' bridges are at the end of TimelineViewModel2.kt).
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
 * The order for a new item placed above or below the given one, paired with the order of the item
 * that will follow it (null at the end).
 */
internal fun RelativePositioner.positionsAround(item: ChecklistItem, items: List<ChecklistItem>, above: Boolean): Pair<Float, Float?>? =
    computeOrderNear(item.toRepositoryItem(), items.map { it.toRepositoryItem() }, !above)

/** The note whose checklist holds the item. */
internal val com.obnelor.reflog.features.timeline.TimelineEntry.ChecklistItemEntry.parentIdValue: String
    get() = parentId
