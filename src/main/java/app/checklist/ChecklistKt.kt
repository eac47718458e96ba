/*
 * Builds and edits Checklist2 values without mutating them: every helper returns a copy, or the
 * receiver itself when it rejects an item.
 */
package app.checklist

import app.notes.InstanceStatusFactory
import com.obnelor.reflog.utils.replaceOrInsert

/**
 * New items get an empty id, which upsertItem rejects, so until an id is assigned they can only be
 * added through appendItem.
 */
fun newItem(title: String, listId: String, itemOrder: Float): ChecklistItem2 {
    return ChecklistItem2(
            id = "",
            listId = listId,
            title = title,
            status = InstanceStatusFactory.defaultStatus(),
            order = itemOrder,
            deleted = false
    )
}

fun Checklist2.appendItem(item: ChecklistItem2): Checklist2 {
    // An item from another list is dropped silently, and the same instance is returned.
    if (item.listId != id) {
        return this
    } else {
        val nextItems = items.toMutableList()
        nextItems.add(item)
        return copy(items = nextItems)
    }
}

fun Checklist2.removeItem(item: ChecklistItem2): Checklist2 {
    // Matches on id alone, so it removes every item with that id whatever its listId.
    return copy(
            items = items.filter { (item.id != it.id) }
    )
}

fun Checklist2.upsertItem(item: ChecklistItem2): Checklist2 {
    if (!(item.listId == id)) {
        return this
    } else if (item.id.isEmpty()) {
        return this
    } else {
        return copy(
                items = items.upsert(item)
        )
    }
}

// Replaces the item with the same id, or inserts it when none matches.
fun List<ChecklistItem2>.upsert(item: ChecklistItem2): List<ChecklistItem2> {
    return replaceOrInsert(item) { it.id == item.id }
}

fun newEmptyState(): Checklist2 {
    return Checklist2(
            id = "",
            title = "",
            deleted = false
    )
}
