/*
 * Supplies a RecyclerView selection ItemDetails keyed by String through getSavedState.
 */
package com.obnelor.reflog.widgets.adapter;

import androidx.recyclerview.selection.ItemDetailsLookup;

public interface SavedStateProvider {
   ItemDetailsLookup.ItemDetails<String> getSavedState();
}
