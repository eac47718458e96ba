/*
 * Selectable notes page that fills the inherited NotesAdapter with state.notesSection and shows
 * the empty state when that section is empty.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.note.shared.NotesCallback

class SearchTaskHolder(view: ViewGroup, data: SearchStateData, pridaVex: SearchCallback, callback: NotesCallback):
    SelectableSearchHolder(view, data, pridaVex, callback) {

    override fun renderState(state: SearchState) {
        adapter.setItems(state.notesSection)
        showEmptyState(state.notesSection.isEmpty(), state)
    }
}
