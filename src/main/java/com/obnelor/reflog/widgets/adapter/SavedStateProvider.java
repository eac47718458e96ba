package com.obnelor.reflog.widgets.adapter;

import u3.SavedStateStore;

/**
 * Supplies the entry to store when saving an adapter item's state.
 */
public interface SavedStateProvider {
   SavedStateStore.Entry getSavedState();
}
