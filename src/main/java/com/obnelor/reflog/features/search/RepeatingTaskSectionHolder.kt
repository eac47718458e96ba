/*
 * Shows matched repeating tasks in one search section, rebuilding adapter rows from the specs and
 * the board map on every render.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.search.SearchStateData as c0_2
import com.obnelor.reflog.features.task.repeating.list.RepeatingTaskAdapter
import repeating.RepeatingInstanceSpec

class RepeatingTaskSectionHolder(view: ViewGroup, data: c0_2<SearchSectionState>, openTask: (RepeatingInstanceSpec) -> Unit): SearchSectionHolder(view, data) {
    private val adapter = RepeatingTaskAdapter(view.context, scrollContainer, openTask)

    override fun render(state: SearchState) {
        // boardListNames is passed along with the specs so each row can be built with its Board.
        adapter.submitItems(adapter.buildRows(state.repeatingTasks, state.boardListNames))

        onEmpty(state.repeatingTasks.isEmpty(), state)
    }
}
