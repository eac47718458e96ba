/*
 * Callback contract for checklist changes: an item added or removed, an item updated along with
 * its previous status, and section changes.
 */
package com.obnelor.reflog.features.checklist;

import app.checklist.ChecklistItem2;

import notes.ItemStatus;

public interface ChecklistListener {
  void onItemAdded(ChecklistItem2 checklist);

  void onItemRemoved(ChecklistItem2 checklist);

  void onItemUpdated(ChecklistItem2 checklist, ItemStatus previousStatus);

  void onSectionChanged(ChecklistViewHolder section);
}
