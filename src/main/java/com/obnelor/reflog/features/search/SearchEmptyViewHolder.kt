/*
 * A results holder that ignores every state update, so whatever its base class shows stays
 * unchanged.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup

class SearchEmptyViewHolder(view: ViewGroup, data: SearchStateData): SearchResultsHolder(view, data) {

    override fun renderState(state: SearchState) { }
}
