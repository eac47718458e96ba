/*
 * Search results page for board lists: it puts a ListsAdapter on the inherited recycler view with
 * 8dp horizontal and vertical padding, submits state.boardLists on each render and shows the empty
 * state when none match.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import app.board.view.ListsAdapter
import app.ui.dpToPxView

class SearchListHolder(view: ViewGroup, data: SearchStateData, onSelectList: (Any) -> Unit): SearchResultsHolder(view, data) {

    private val listsAdapter = ListsAdapter(view.context, recyclerView, false, false, onSelectList = onSelectList)

    init {
        setHorizontalPadding(view.dpToPxView(8))
        setVerticalPadding(view.dpToPxView(8))
    }

    override fun renderState(state: SearchState) {
        listsAdapter.submitItems(state.boardLists)
        showEmptyState(state.boardLists.isEmpty(), state)
    }
}
