package com.obnelor.reflog.features.checklist;

import app.checklist.ChecklistItem;
import app.notes.TaskStatus;

public interface ChecklistItemListener {
    void onItemChecked(ChecklistItem item);
    void onItemDeleted(ChecklistItem item);
    /**
     * Reordering passes the view holder; other callbacks pass the item.
     */
    void onItemReordered(ChecklistViewHolder viewHolder);
    void onItemUpdated(ChecklistItem item, TaskStatus status);
}
