/*
 * Groups checklist items into per-list entries and edits an entry immutably by returning copies.
 * Each edit first checks the item's listId against the entry id and returns the entry unchanged on
 * a mismatch.
 */
package app.checklist

import com.obnelor.reflog.utils.replaceOrInsert

fun List<ChecklistItem>.groupByListId(): Map<String, ChecklistEntry> {
    val map = HashMap<String, MutableList<ChecklistItem>>()
    this.forEach { item ->
        map.getOrPut(item.listId) {
            mutableListOf()
        }.add(item)
    }
    val output = HashMap<String, ChecklistEntry>()
    // Each group is sorted by order, and sortedBy is stable, so equal orders keep their input
    // order. The key order of the returned map is unspecified.
    map.forEach { entry ->
        output[entry.key] = ChecklistEntry(
            id = entry.key,
            items = entry.value.sortedBy { it.order }
        )
    }
    return output
}
fun ChecklistEntry.replaceOrInsertItem(item: ChecklistItem): ChecklistEntry {
    if (id != item.listId) {
        return this
    }
    return this.copy(
        items = this.items.replaceOrInsert(item) { it.id == item.id }
    )
}
fun ChecklistEntry.addItem(item: ChecklistItem): ChecklistEntry {
    if (id != item.listId) {
        return this
    }
    // Appends at the end without re-sorting by order.
    return this.copy(
        items = this.items + item
    )
}
fun ChecklistEntry.removeMatchingItems(item: ChecklistItem): ChecklistEntry {
    if (id != item.listId) {
        return this
    }
    return this.copy(
        items = this.items.filter {
            it.id != item.id
        }
    )
}
