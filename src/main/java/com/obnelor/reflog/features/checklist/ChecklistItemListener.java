/*
 * Callbacks for checklist items being checked, deleted, updated with a new status, or reordered.
 * Reordering passes the view holder rather than the item.
 */
package com.obnelor.reflog.features.checklist;

import app.checklist.ChecklistItem2;
import notes.ItemStatus;

public interface ChecklistItemListener {
    void onItemChecked(ChecklistItem2 item);
    void onItemDeleted(ChecklistItem2 item);
    void onItemReordered(ChecklistViewHolder viewHolder);
    void onItemUpdated(ChecklistItem2 item, ItemStatus status);
}
