/*
 * Copies checklists and items and orders items for display. Copies start from newItem or
 * newEmptyState and then overwrite selected fields.
 */
package app.checklist

import app.tasks.NoteDefaults
import app.tasks.isCancelled
import app.tasks.isDone
import app.tasks.isPending
import com.obnelor.reflog.utils.newId

object ChecklistItemUtils {

    /**
     * Gets a fresh id and no serverId. Status and completedAt survive only when keepChecked is
     * true; otherwise they reset to NoteDefaults.itemDefaultStatus() and null.
     */
    fun duplicateItem(item: ChecklistItem2, checklistId: String, keepChecked: Boolean): ChecklistItem2 {
        return newItem(
            title = item.title,
            listId = checklistId,
            itemOrder = item.order
        ).copy(
            id = newId(),
            status = if (keepChecked) item.status else NoteDefaults.itemDefaultStatus(),
            completedAt = if (keepChecked) item.completedAt else null,
            serverId = null,
            deleted = false
        )
    }

    /**
     * Only the title comes from checklist; its items and id are not carried over.
     */
    fun copyWithNewId(checklist: Checklist2): Checklist2 {
        return newEmptyState().copy(
            serverId = null,
            title = checklist.title,
            deleted = false
        )
    }

    fun Checklist2.sortedItems(moveCheckedToEnd: Boolean): List<ChecklistItem2> {
        return sortItems(items, moveCheckedToEnd)
    }

    fun sortItems(list: List<ChecklistItem2>, moveCheckedToEnd: Boolean): List<ChecklistItem2> {
        val sorted = list.sortedBy { it.order }
        // Pending items first, then cancelled, then done
        return if (moveCheckedToEnd) {
            // Each filter keeps the sort by order, so orders 1 done, 2 pending, 3 cancelled come
            // out pending, cancelled, done.
            sorted.filter { it.status.isPending } + sorted.filter { it.status.isCancelled } + sorted.filter { it.status.isDone }
        } else {
            sorted
        }
    }
}
