/*
 * Helpers that build checklists and items and return changed copies of a Checklist instead of
 * mutating it. Adding and upserting ignore any item whose listId differs from the checklist id.
 */
package app.checklist

import com.obnelor.reflog.utils.replaceOrInsert
import app.tasks.NoteDefaults

fun Checklist.addItem(item: ChecklistItem): Checklist {
    if (item.listId != this.id) {
        return this
    }

    return this.copy(
        items = this.items + item
    )
}

fun emptyChecklist(): Checklist {
    return Checklist(id = "", title = "", deleted = false)
}

fun createItem(title: String, listId: String, order: Float): ChecklistItem {
    return ChecklistItem(
        id = "",
        listId = listId,
        title = title,
        status = NoteDefaults.defaultStatus(),
        order = order,
        deleted = false
    )
}

fun Checklist.removeItem(item: ChecklistItem): Checklist {
    return this.copy(
        items = this.items.filter { it.id != item.id }
    )
}

fun Checklist.upsertItem(item: ChecklistItem): Checklist {
    // Empty ids are rejected here, so an item from createItem, whose id is empty, leaves the
    // checklist unchanged until it gets an id.
    if (item.listId != this.id || item.id.isEmpty()) {
        return this
    }

    return this.copy(
        items = this.items.upsertById(item)
    )
}

fun List<ChecklistItem>.upsertById(item: ChecklistItem): List<ChecklistItem> {
    return replaceOrInsert(item) { it.id == item.id }
}
