package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.search.SearchStateData as c0_2
import com.obnelor.reflog.features.note.shared.NotesCallback

class SearchBulkViewHolder(view: ViewGroup, data: c0_2, pridaVex: SearchCallback, callback:
NotesCallback): SelectableSearchHolder(view, data, pridaVex, callback) {


    /**
     * Shows only the tasks section, so an empty tasks section shows the empty state even if other
     * results exist.
     */
    override fun renderState(state: SearchState) {
        listAdapter.submitItems(state.tasksSection)
        showEmptyState(state.tasksSection.isEmpty(), state)
    }
}
