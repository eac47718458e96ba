/*
 * Callbacks a checklist view reports back through: checking or unchecking an item, choosing a
 * checklist, and moving an item to another status.
 */
package com.obnelor.reflog.features.checklist;

import checklists.DomainChecklistItem;

import notes.ItemStatus;

public interface ChecklistCallbacks {

    void onItemChecked(DomainChecklistItem item);

    void onItemUnchecked(DomainChecklistItem item);

    void onChecklistSelected(ChecklistId checklistUid);

    void onItemMoved(DomainChecklistItem item, ItemStatus status);

}
