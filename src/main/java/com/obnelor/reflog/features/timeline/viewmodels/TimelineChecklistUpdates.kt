package com.obnelor.reflog.features.timeline.viewmodels

import app.checklist.ChecklistItem
import com.obnelor.reflog.features.checklist.RelativePositioner
import com.obnelor.reflog.features.timeline.repository.toRepositoryItem

/**
 * The order for a new item placed above or below the given one, paired with the order of the item
 * that will follow it (null at the end).
 */
internal fun RelativePositioner.positionsAround(item: ChecklistItem, items: List<ChecklistItem>, above: Boolean): Pair<Float, Float?>? =
    computeOrderNear(item.toRepositoryItem(), items.map { it.toRepositoryItem() }, !above)

/** The note whose checklist holds the item. */
internal val com.obnelor.reflog.features.timeline.TimelineEntry.ChecklistItemEntry.parentIdValue: String
    get() = parentId
