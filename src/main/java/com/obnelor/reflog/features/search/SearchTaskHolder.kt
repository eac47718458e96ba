package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.search.SearchStateData as c0_2
import com.obnelor.reflog.features.note.shared.NotesCallback

/**
 * Selectable tab showing the notes section of the search results.
 */
class SearchTaskHolder(view: ViewGroup, data: c0_2, pridaVex: SearchCallback, callback: NotesCallback):
    SelectableSearchHolder(view, data, pridaVex, callback) {

    override fun renderState(state: SearchState) {
        adapter.setItems(state.notesSectionItems)
        // The empty state follows the same items given to the adapter.
        showEmptyState(state.notesSectionItems.isEmpty(), state)
    }
}
