/*
 * Declares the sealed set of checklist actions, each an Action: loading by optional id and source,
 * adding, updating, deleting and reordering items, and data-free singletons that clear, reload or
 * close.
 */
package com.obnelor.reflog.features.checklist

import actions.Action
import app.checklist.ChecklistItem2

sealed class ChecklistAction: Action {
    data class LoadChecklist(val id: String?, val source: ChecklistItemType): ChecklistAction()
    data class UpdateItem(val item: ChecklistItem2, val change: String): ChecklistAction()
    data class AddItem(val title: String, val order: Float?): ChecklistAction()
    data class DeleteItem(val item: ChecklistItem2): ChecklistAction()
    object ClearAll: ChecklistAction()
    object ReloadChecklist: ChecklistAction()
    object CloseChecklist: ChecklistAction()
    data class UpdateItemsOrder(val items: List<ChecklistItem2>): ChecklistAction()
}
