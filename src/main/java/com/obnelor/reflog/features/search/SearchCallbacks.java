/*
 * Callbacks a search screen receives when its filters change, or when its results and selection
 * change.
 */
package com.obnelor.reflog.features.search;

import java.util.Set;

import bulk.BulkAction;

public interface SearchCallbacks {
  void onFiltersChanged(boolean hasChanges, boolean filterRemove);

  void onResultsChanged(BulkAction actions, boolean draft, Set<String> selectedItems);
}
