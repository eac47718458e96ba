/*
 * Orders, clones and duplicates checklist items, and builds copies that carry no serverId from
 * their source.
 */
package app.checklist

import app.notes.DraftFilters
import app.notes.InstanceStatusFactory
import com.obnelor.reflog.utils.newId

fun sortChecklistItems(checklist: Checklist, placeDoneAtLast: Boolean): List<ChecklistItem> {
    return sortItems(checklist.items, placeDoneAtLast)
}

fun sortItems(list: List<ChecklistItem>, placeDoneAtLast: Boolean): List<ChecklistItem> {
    val out = list.sortedBy { it.order }
    if (placeDoneAtLast) {
        // With placeDoneAtLast, pending items come first, then cancelled, then done, and each
        // group keeps its ascending order.
        val pending = out.filter { item -> DraftFilters.isPending(item.status) } + out.filter { item -> DraftFilters.isCancelled(item.status) }
        return pending + out.filter { item -> DraftFilters.isDone(item.status) }
    }
    return out
}

fun cloneChecklist(checklist: Checklist): Checklist {
    // Only the title comes from the source; everything else starts from emptyChecklist, with
    // serverId cleared and deleted false.
    return emptyChecklist().copy(
        serverId = null,
        deleted = false,
        title = checklist.title
    )
}

fun duplicateItem(item: ChecklistItem, checklistId: String, checked: Boolean): ChecklistItem {
    // The copy gets a new id. Status and completedAt carry over only when checked; otherwise it
    // gets the default status and no completion time.
    return createItem(item.title, checklistId, item.order).copy(
            id = newId(),
            serverId = null,
            status = if (checked) item.status else InstanceStatusFactory.defaultStatus(),
            completedAt = if (checked) item.completedAt else null,
            deleted = false
    )
}
