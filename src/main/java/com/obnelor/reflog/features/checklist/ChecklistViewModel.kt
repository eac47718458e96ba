package com.obnelor.reflog.features.checklist

import actions.Action
import analytics.AnalyticsEvents
import analytics.logEvent
import app.checklist.Checklist2
import app.checklist.ChecklistItem2
import checklists.addItem
import checklists.createItem
import checklists.emptyList
import checklists.removeItem
import checklists.upsertItem
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withIO
import data.ChecklistRepository
import app.sorting.OrderRebalancer
import app.sorting.OrderRebalancer.OrderItem
import app.tasks.isDone
import time.DateTime

class ChecklistViewModel(private val repository: ChecklistRepository) : ValueViewModel<ChecklistState>(ChecklistState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is ChecklistAction.CloseChecklist -> {
                startEditing()
            }

            is ChecklistAction.ReloadChecklist -> {
                // Reloads only while editing and only when a pending checklist is known.
                if (currentValue.isEditing) {
                    val id = currentValue.pendingChecklist?.identifier
                    if (id != null) {
                        loadItem(id, currentValue.itemType)
                    }
                }
            }

            is ChecklistAction.LoadChecklist -> {
                selectItem(action.id, action.sourceValue)
            }

            is ChecklistAction.AddItem -> {
                addItem(action.titleText, action.order)
            }

            is ChecklistAction.UpdateItem -> {
                updateItemStatus(action.itemValue, action.changeValue)
            }

            is ChecklistAction.DeleteItem -> {
                updateItem(action.itemValue)
            }

            is ChecklistAction.UpdateItemsOrder -> {
                reorderItems(action.itemsList)
            }

            is ChecklistAction.ClearAll -> {
                setValue(currentValue.copy(isEditing = false))
            }
        }
    }

    private fun selectItem(id: String?, source: ChecklistItemType) {
        // Same checklist and same source: nothing to reload.
        if (currentValue.checklist.identifier == id && currentValue.itemType == source) {
            return
        }

        // A null id opens a fresh empty checklist in edit mode without any repository call.
        if (id == null) {
            setValue(currentValue.copy(
                    isLoading = true,
                    itemType = source,
                    isEditing = true,
                    isDirty = false,
                    checklist = emptyList()
            ))
        } else {
            loadItem(id, source)
        }
    }

    private fun loadItem(id: String, source: ChecklistItemType) {
        launch {
            // An unknown id leaves the current state as it is.
            val checklist = repository.getChecklist(id) ?: return@launch
            setValue(currentValue.copy(isLoading = true, pendingChecklist = checklist, itemType = source, isEditing = false, isDirty = false, checklist = checklist))
        }
    }

    private fun startEditing() {
        if (!currentValue.isEditing) {
            launch {
                setValue(currentValue.copy(
                        isLoading = true,
                        isEditing = true,
                        isDirty = false,
                        checklist = emptyList()
                ))
            }
        }
    }

    private suspend fun fetchItems(): Checklist2 {
        return repository.syncChecklist(emptyList())
    }

    private fun updateItemStatus(item: ChecklistItem2, field: String) {
        launch {
            val updated = item.copy(updated = DateTime.now())
            val saved = repository.saveItem(updated)

            // A null result from saveItem leaves the state untouched.
            if (saved != null) {
                setValue(currentValue
                    .copy(isDirty = true, checklist = currentValue.checklist.upsertItem(saved)))
                // Reads currentValue after setValue, so the sync sees the list with the saved
                // item.
                updateChecklist(currentValue.checklist)

                if (field == FIELD_STATUS && saved.itemStatus.isDone()) {
                    // The completion event is built here but not logged
                    AnalyticsEvents.checklistItemCompleted(currentValue.itemType.typeName)
                }
            }
        }
    }

    private fun updateItem(item: ChecklistItem2) {
        launch {
            repository.deleteItem(item)
            setValue(currentValue.copy(isDirty = true, checklist = currentValue.checklist.removeItem(item)))
            updateChecklist(currentValue.checklist)
            logEvent(AnalyticsEvents.checklistItemDeleted(currentValue.itemType.typeName))
        }
    }

    private fun addItem(title: String, order: Float?) {
        launch {
            // An empty identifier means no checklist exists yet, so one is obtained from the
            // repository first and the new item takes its identifier.
            val isNewItem = currentValue.checklist.identifier.isEmpty()
            val checklist = if (isNewItem) {
                fetchItems()
            } else {
                currentValue.checklist
            }

            // With no order given, the item goes one above the first item's order: a first order
            // of 100 gives 101, and an empty list gives 1 + 16384 = 16385.
            val o = order ?: (1 + (checklist.items.getOrNull(0)?.order ?: 16384f))
            val item = createItem(title = title, checklistId = checklist.identifier, order = o)

            val saved = repository.saveItem(item)

            if (saved != null) {
                setValue(currentValue.copy(isDirty = true, checklist = checklist.addItem(saved)))
                updateChecklist(currentValue.checklist)
            }

            // These run even when saving the item returned null.
            if (isNewItem) {
                logEvent(AnalyticsEvents.checklistCreated(currentValue.itemType.typeName))
                postEvent(ChecklistEvent.ChecklistCreated(checklist))
            }

            logEvent(AnalyticsEvents.checklistItemAdded(currentValue.itemType.typeName))
        }
    }

    private fun reorderItems(list: List<ChecklistItem2>) {
        val itemsList = list
        // The reordered list must hold exactly as many items as the current checklist; otherwise
        // the mismatch is logged and nothing is saved or changed.
        if (itemsList.size != currentValue.checklist.items.size) {
            e {
                "update check list item order size mismatch"
            }
            return
        }

        launch {
            // Rebalance the orders and persist only the items whose order changed
            val originalItems = itemsList.associateBy { it.itemId }
            val orderItems = itemsList.map { OrderItem(it.itemId, it.order) }
            val reassignedOrders = OrderRebalancer.reassignOrders(orderItems).associate { it.itemId to it.order }

            val changedItems = ArrayList<ChecklistItem2>()
            // Keeps the incoming sequence; an item missing from the rebalanced orders is dropped,
            // and only items whose order moved are copied and queued for saving.
            val orderedItems = orderItems.mapNotNull {
                val existing = originalItems[it.itemId] ?: return@mapNotNull null
                val order = reassignedOrders[it.itemId]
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

            // When no order moved, nothing is saved, the state stays clean and no analytics event
            // is sent.
            if (changedItems.isEmpty()) {
                return@launch
            }

            repository.saveItems(changedItems)
            // Only the items are replaced; the other checklist fields stay as they are.
            setValue(currentValue.copy(
                    isDirty = true,
                    checklist = currentValue.checklist.copy(items = orderedItems)
            ))
            updateChecklist(currentValue.checklist)
            logEvent(AnalyticsEvents.checklistItemsReordered(currentValue.itemType.typeName))
        }
    }

    suspend fun saveChecklist() {
        val pendingChecklist = currentValue.pendingChecklist ?: return
        // A pending checklist with an empty identifier is not saved.
        if (pendingChecklist.identifier == "") {
            return
        }

        withIO {
            repository.saveChecklist(pendingChecklist)
        }
    }

    private fun updateChecklist(checklist: Checklist2) {
        // A checklist with no identifier is never synced.
        if (checklist.identifier.isEmpty()) {
            return
        }

        launch {
            val updated = checklist.copy(updated = DateTime.now())
            repository.syncChecklist(updated)
        }
    }

    companion object {
        private const val FIELD_STATUS = "status"
    }
}
