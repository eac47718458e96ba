package com.obnelor.reflog.features.note.shared

import actions.Action
import app.mapper.BoardListRepository
import boards.OrderSorter
import com.obnelor.reflog.data.db.repository.NoteRepository
import repository.ChecklistRepository

/** The task rows of a list in their new display order, after the user moved one of them. */
data class ReorderAction(val items: List<ListTask>) : Action

/**
 * Writes the manual order of a reordered task list: the rows get rising orders (old orders kept
 * where they still fit) and only the rows whose order changed are saved; those are returned.
 */
class CollectionUseCase(
    private val noteRepository: NoteRepository,
    private val boardRepository: BoardListRepository,
    private val checklistRepository: ChecklistRepository
) {
    suspend fun reorder(action: ReorderAction): List<ListTask> {
        val items = action.items
        val assigned = OrderSorter.assignOrders(items.map { it.unplannedOrder })
        val changed = items.mapIndexedNotNull { index, item ->
            if (item.unplannedOrder != assigned[index]) item.copy(unplannedOrder = assigned[index]) else null
        }
        if (changed.isNotEmpty()) {
            noteRepository.updateUnplannedOrders(changed.associate { it.id to it.unplannedOrder!! })
        }
        return changed
    }
}
