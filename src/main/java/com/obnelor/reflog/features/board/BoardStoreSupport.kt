/*
 * Board helpers built from top-level suspend functions that reorder lists and notes through
 * OrderRebalancer, move a note between lists, and refresh the title and the bookmark flag, plus
 * callback classes that filter ResultBus values by type. Both reorder helpers follow one pattern:
 * build OrderItems, ask interpolateOrders for new orders, keep only the items whose order differs,
 * and return early when none do, so an unchanged drag causes no writes. moveNote changes the
 * per-list note counts in state directly rather than reloading.
 */
package com.obnelor.reflog.features.board

import app.sorting.OrderRebalancer
import app.sorting.Project
import app.sorting.SortMode
import app.tasks.Note2
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.UpdateSource
import com.obnelor.reflog.utils.withMain

// Suspend function
private suspend fun loadBoardTitle() {
    // Reloads the board for the current list id.
    reloadBoardAsync(state.currentListId)
}

// Suspend function
private suspend fun loadBookmarksCount() {
    val count = ReflogApp.database.bookmarkDao().getBookmarksCount()
    // The count is read first, and state is then applied inside withMain. Any count above zero
    // enables the bookmark option in the FAB.
    withMain {
        applyState(state.copy(canShowBookmarkInFab = count > 0))
    }
}

// Suspend function
private suspend fun applyFloatUpdates(lists: List<Project>) {
    // Example: lists with orders 1, 1 and 3 go to interpolateOrders; if it returned 1, 2 and 3,
    // only the second list would be written.
    val items = lists.map {
        OrderRebalancer.OrderItem(it.id, it.order)
    }

    val updates = OrderRebalancer.interpolateOrders(items)
    val map = updates.map {
        it.itemId to it.order
    }.toMap()

    val updatedItems = ArrayList<OrderRebalancer.OrderItem>()
    for (item in items) {
        // Items missing from the returned updates keep their current order.
        val order = map[item.itemId] ?: continue;
        if (order == item.order) {
            continue
        }

        updatedItems.add(item.copy(order = order))
    }

    if (updatedItems.isEmpty()) {
        return
    }

    boardRepository.updateItemOrders(updatedItems)

    // After writing, all lists are reloaded rather than patched in place.
    applyState(state.copy(lists = loadAllLists()))
    analytics.logEvent(analytics.AnalyticsEvents.boardItemDragDrop())
}

// Suspend function
private suspend fun moveItems(items: List<Note2>, stage: Project) {
    val sources = java.util.ArrayList<OrderRebalancer.OrderItem>()
    for (item in items) {
        // Notes with no list entry are skipped. Each remaining note contributes its id and its
        // order within the list.
        val list = item.list ?: continue
        sources.add(OrderRebalancer.OrderItem(item.noteId, list.order))
    }

    val updates = OrderRebalancer.interpolateOrders(sources)
    val map = updates.map {
        it.itemId to it.order
    }.toMap()

    val updatedItems = ArrayList<OrderRebalancer.OrderItem>()
    for (item in sources) {
        val order = map[item.itemId] ?: continue;
        if (order == item.order) {
            continue
        }

        updatedItems.add(item.copy(order = order))
    }

    if (updatedItems.isEmpty()) {
        return
    }

    // Before the orders are written, a list not in MANUAL sort mode is switched to MANUAL.
    if (stage.sortMode != SortMode.MANUAL) {
        updateListState(stage.copy(sortMode = SortMode.MANUAL))
    }

    val updatesMap = updatedItems.map { it.itemId to it.order }.toMap()
    boardRepository.updateListItemOrders(stage.id, updatesMap)

    // The changed notes are passed to markNotesSynced with false. Analytics and the list refresh
    // come after that.
    noteRepository.markNotesSynced(updatedItems.map { it.itemId }, false)

    analytics.logEvent(analytics.AnalyticsEvents.boardListDragDrop())

    refreshLists()
}

// Suspend function
private suspend fun moveNote(target: Project?, note: Note2, list: Project, action: String) {
    // A null target removes the note through deleteNote; otherwise the note is added to the
    // target. A null result from either ends the call without touching state.
    val updatedNote = if (target == null) {
        moveUseCase.deleteNote(note)
    } else {
        moveUseCase.addNote(note, target.id)
    } ?: return

    val updated = mutableListOf<Pair<String, Project>>()
    // The source count drops by one and the target count rises by one. Example: moving from a list
    // of 5 to a list of 2 gives 4 and 3. With a null target only the source changes.
    updated.add(list.id to list.copy(noteCount = list.noteCount - 1))
    if (target?.id != null) {
        updated.add(target.id to target.copy(noteCount = target.noteCount + 1))
    }
    val newState = state.withDraftRemoved(note).copy(lists = state.lists + updated)
    applyState(newState)
    emit(BoardEvent.DraftMoved(target))
    analytics.logEvent(analytics.AnalyticsEvents.boardListDraftAction(BoardItemAction.MOVE_LIST.key, action))

    // Other screens receive a Deleted event carrying the note returned by the use case.
    NoteEvent.Deleted(UpdateSource.BOARD_PAGE, updatedNote).postNoteUpdate()

    clearEventsStatic()
}

private suspend fun updateTitle(listId: String?, default: String) {
    // Uses default when listId is null.
    reloadBoardAsync(listId ?: default)
}

class ItemComparator : Comparator<Note2> {
    override fun compare(o1: Note2, o2: Note2): Int {
        // Orders notes by createdTime, ascending.
        return compareValues(o1.createdTime, o2.createdTime)
    }
}

// Each callback forwards only values of its type and unsubscribes after delivery when once is set.
class ResultFilterCallback(private val callback: (BoardResult.ListResult) -> Unit, private val once: Boolean, private val resultBus: ResultBus, private val key: String) : (Any) -> Unit {

    override fun invoke(value: Any) {
        // Values of any other type are ignored and keep the subscription alive.
        if (value is BoardResult.ListResult) {
            callback.invoke(value)
            if (once) {
                resultBus.unsubscribe(key)
            }
        }
    }
}

/**
 * Follows the same pattern as ResultFilterCallback for List values.
 */
class ListFilterCallback(private val callback: (List<Project>) -> Unit, private val once: Boolean, private val resultBus: ResultBus, private val key: String) : (Any) -> Unit {

    override fun invoke(value: Any) {
        // Only List itself can be checked at run time, because element types are erased; the
        // elements are passed on as Project.
        if (value is List<*>) {
            callback.invoke(value as List<Project>)
            if (once) {
                resultBus.unsubscribe(key)
            }
        }
    }

}

/**
 * Follows the same pattern for PollingResult values.
 */
class PollingResultFilterCallback(private val callback: (PollingResult) -> Unit, private val once: Boolean, private val resultBus: ResultBus, private val key: String) : (Any) -> Unit {

    override fun invoke(value: Any) {
        if (value is PollingResult) {
            callback.invoke(value)
            if (once) {
                resultBus.unsubscribe(key)
            }
        }
    }
}

/**
 * Follows the same pattern for Boolean values.
 */
class BooleanFilterCallback(private val callback: (Boolean) -> Unit, private val once: Boolean, private val resultBus: ResultBus, private val key: String) : (Any) -> Unit {

    override fun invoke(value: Any) {
        if (value is Boolean) {
            callback.invoke(value)
            if (once) {
                resultBus.unsubscribe(key)
            }
        }
    }
}

/**
 * Follows the same pattern for String values.
 */
class StringFilterCallback(private val callback: (String) -> Unit, private val once: Boolean, private val resultBus: ResultBus, private val key: String) : (Any) -> Unit {

    override fun invoke(value: Any) {
        if (value is String) {
            callback.invoke(value)
            if (once) {
                resultBus.unsubscribe(key)
            }
        }
    }
}
