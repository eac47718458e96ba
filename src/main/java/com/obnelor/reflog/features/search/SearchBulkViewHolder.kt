/*
 * Puts the tasks section of a search state into the inherited adapter, and shows the empty state
 * when that section has no items.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.note.shared.NotesCallback

class SearchBulkViewHolder(view: ViewGroup, data: SearchStateData, pridaVex: SearchCallback, callback:
NotesCallback): SelectableSearchHolder(view, data, pridaVex, callback) {


    override fun renderState(state: SearchState) {
        adapter.setItems(state.tasksSection)
        showEmptyState(state.tasksSection.isEmpty(), state)
    }
}
