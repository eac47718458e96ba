/*
 * Holds the state of one checklist screen and turns user actions into repository calls and state
 * updates. handleAction sends each ChecklistAction to a private handler. Most handlers run in
 * launch, persist through ChecklistRepository, then replace the whole state with setValue2 on a
 * copy of value. After a successful item change, the handler calls updateChecklist to touch the
 * list's updated time and logs an analytics event tagged with the current source's typeName. A
 * checklist with an empty id is unsaved, so adding the first item saves the list first and posts
 * ChecklistCreated.
 */
package com.obnelor.reflog.features.checklist

import actions.Action
import analytics.AnalyticsEvents
import analytics.logEvent
import app.checklist.Checklist2
import app.checklist.ChecklistItem2
import app.checklist.appendItem
import app.checklist.newItem
import app.checklist.newEmptyState
import app.checklist.removeItem
import app.checklist.upsertItem
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withIO
import repository.ChecklistRepository
import app.sorting.OrderRebalancer
import app.sorting.OrderRebalancer.Order as OrderItem
import app.notes.DraftFilters
import java.time.ZonedDateTime as DateTime

/**
 * Starts from a default CheckListState. Handlers read value again after each setValue2, so later
 * steps see the state just set.
 */
class ChecklistViewModel(private val repository: ChecklistRepository) : ValueViewModel<CheckListState>(CheckListState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is ChecklistAction.CloseChecklist -> {
                startEditing()
            }

            is ChecklistAction.ReloadChecklist -> {
                // Reload is skipped while collapsed or when no original was loaded, as after a
                // null id opened an empty list, so a draft is not replaced.
                if (!value.collapsed) {
                    val id = value.original?.id
                    if (id != null) {
                        loadItem(id, value.source)
                    }
                }
            }

            is ChecklistAction.LoadChecklist -> {
                selectItem(action.id, action.source)
            }

            is ChecklistAction.AddItem -> {
                addItem(action.title, action.order)
            }

            is ChecklistAction.UpdateItem -> {
                updateItemStatus(action.item, action.change)
            }

            is ChecklistAction.DeleteItem -> {
                updateItem(action.item)
            }

            is ChecklistAction.UpdateItemsOrder -> {
                reorderItems(action.items)
            }

            is ChecklistAction.ClearAll -> {
                // Only sets collapsed; checklist and original stay, so a later LoadChecklist with
                // the same id and source reopens without a reload.
                setValue2(value.copy(collapsed = true))
            }
        }
    }

    private fun selectItem(id: String?, source: ChecklistItemType) {
        // The same id and source means this list is already in state, so nothing is fetched.
        if (value.checklist.id == id && value.source == source) {
            // A view made again collapsed it in setup (ClearAll): it shows open again, as loaded.
            if (value.collapsed) setValue2(value.copy(collapsed = false))
            return
        }

        // A null id opens a fresh empty checklist with no repository call; original is left as it
        // was.
        if (id == null) {
            setValue2(value.copy(
                    initialized = true,
                    source = source,
                    collapsed = false,
                    updated = false,
                    checklist = newEmptyState()
            ))
        } else {
            loadItem(id, source)
        }
    }

    private fun loadItem(id: String, source: ChecklistItemType) {
        launch {
            // A null result leaves state unchanged. Otherwise both original and checklist take the
            // loaded list, and updated is reset.
            val checklist = repository.loadChecklistInBackground(id) ?: return@launch
            setValue2(value.copy(initialized = true, original = checklist, source = source, collapsed = false, updated = false, checklist = checklist))
        }
    }

    private fun startEditing() {
        // Acts only when collapsed: it resets to a new empty checklist and keeps source and
        // original.
        if (value.collapsed) {
            launch {
                setValue2(value.copy(
                        initialized = true,
                        collapsed = false,
                        updated = false,
                        checklist = newEmptyState()
                ))
            }
        }
    }

    /**
     * Persists a new empty checklist and returns the repository's result, which addItem uses as
     * the list for the first item.
     */
    private suspend fun fetchItems(): Checklist2 {
        return repository.saveChecklist(newEmptyState())
    }

    private fun updateItemStatus(item: ChecklistItem2, field: String) {
        launch {
            // Stamps the item's updated time before saving; a null result from saveChecklistItem
            // drops the change without touching state.
            val updated = item.copy(updated = DateTime.now())
            val saved = repository.saveChecklistItem(updated)

            if (saved != null) {
                setValue2(value
                    .copy(updated = true, checklist = value.checklist.upsertItem(saved)))
                // Reads value after setValue, so the sync sees the list with the saved
                // item.
                updateChecklist(value.checklist)

                // The completion event fires only for status changes whose saved status
                // DraftFilters.isDone accepts.
                if (field == FIELD_STATUS && DraftFilters.isDone(saved.status)) {
                    // The completion event is built and logged here
                    AnalyticsEvents.checklistItemCompleted(value.source.typeName).logEvent()
                }
            }
        }
    }

    /**
     * Deletes in the repository first, then removes the item from the list in state and touches
     * the list's updated time.
     */
    private fun updateItem(item: ChecklistItem2) {
        launch {
            repository.deleteItem(item)
            setValue2(value.copy(updated = true, checklist = value.checklist.removeItem(item)))
            updateChecklist(value.checklist)
            AnalyticsEvents.checklistItemDeleted(value.source.typeName).logEvent()
        }
    }

    private fun addItem(title: String, order: Float?) {
        launch {
            // An empty id marks a checklist that was never saved.
            val isNewItem = value.checklist.id.isEmpty()
            val checklist = if (isNewItem) {
                fetchItems()
            } else {
                value.checklist
            }

            // Without an explicit order, the new item goes one above the first item's order. For
            // example, a first order of 20 gives 21, and an empty list gives 16385.
            val itemOrder = order ?: (1 + (checklist.items.getOrNull(0)?.order ?: 16384f))
            val item = newItem(title = title, listId = checklist.id, itemOrder = itemOrder)

            val saved = repository.saveChecklistItem(item)

            if (saved != null) {
                // Appends to checklist, which may be the list just saved, so its id replaces the
                // empty one in state.
                setValue2(value.copy(updated = true, checklist = checklist.appendItem(saved)))
                updateChecklist(value.checklist)
            }

            // Runs whether or not the item save returned a value.
            if (isNewItem) {
                AnalyticsEvents.checklistCreated(value.source.typeName).logEvent()
                postEvent(ChecklistEvent.ChecklistCreated(checklist))
            }

            AnalyticsEvents.checklistItemAdded(value.source.typeName).logEvent()
        }
    }

    private fun reorderItems(list: List<ChecklistItem2>) {
        val itemsList = list
        // The new order must have as many items as the current list; otherwise an error is logged
        // and nothing changes.
        if (itemsList.size != value.checklist.items.size) {
            e {
                "update check list item order size mismatch"
            }
            return
        }

        launch {
            // Rebalance the orders and persist only the items whose order changed
            val originalItems = itemsList.associateBy { it.id }
            val orderItems = itemsList.map { OrderItem(it.id, it.order) }
            val reassignedOrders = OrderRebalancer.reassignOrders(orderItems).associate { it.id to it.order }

            val changedItems = ArrayList<ChecklistItem2>()
            // Keeps the input order and drops items with no rebalanced order. Only items whose
            // order changed are collected for saving.
            val orderedItems = orderItems.mapNotNull {
                val existing = originalItems[it.id] ?: return@mapNotNull null
                val order = reassignedOrders[it.id]
                if (order != null) {
                    if (order != it.order) {
                        val updated = existing.copy(order = order)
                        changedItems += updated
                        updated
                    } else {
                        existing
                    }
                } else {
                    null
                }
            }

            // If rebalancing kept every order, nothing is saved and state is not touched.
            if (changedItems.isEmpty()) {
                return@launch
            }

            // Only the changed items are written, while state takes the whole reordered list.
            repository.markItemsUpdated(changedItems)
            setValue2(value.copy(
                    updated = true,
                    checklist = value.checklist.copy(items = orderedItems)
            ))
            updateChecklist(value.checklist)
            AnalyticsEvents.checklistItemsReordered(value.source.typeName).logEvent()
        }
    }

    suspend fun saveChecklist() {
        // Saves the loaded original, not the edited checklist, and skips when none was loaded or
        // its id is empty.
        val original = value.original ?: return
        if (original.id == "") {
            return
        }

        withIO {
            repository.saveChecklist(original)
        }
    }

    private fun updateChecklist(checklist: Checklist2) {
        // An unsaved list has no record to touch, so the call returns at once.
        if (checklist.id.isEmpty()) {
            return
        }

        launch {
            repository.changeUpdatedAt(checklist.id, DateTime.now())
        }
    }

    companion object {
        /**
         * Compared against the change argument of UpdateItem.
         */
        private const val FIELD_STATUS = "status"
    }
}
