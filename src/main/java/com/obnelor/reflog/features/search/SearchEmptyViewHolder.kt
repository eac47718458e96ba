package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.search.SearchStateData as c0_2

class SearchEmptyViewHolder(view: ViewGroup, data: c0_2): SearchResultsHolder(view, data) {

    /**
     * The state is ignored and this holder draws nothing from it.
     */
    override fun renderState(state: SearchState) { }
}
