/*
 * Shows the tag results of a search in a vertical list through TagListAdapter, and toggles the
 * empty state when no tags match.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.tags.MiniTag
import app.ui.dpToPxView
import com.obnelor.reflog.features.tags.select.TagListAdapter

class SearchTagsViewHolder(view: ViewGroup, data: SearchStateData, openTag: (MiniTag) -> Unit): SearchResultsHolder(view, data) {

    /**
     * The also block attaches the layout manager and adapter to the inherited recyclerView while
     * this property initialises, before the init block applies 16dp horizontal and 8dp vertical
     * padding.
     */
    val tagAdapter = TagListAdapter(view.context, ::ignoreTagClick, openTag).also {
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = it
    }

    init {
        setHorizontalPadding(view.dpToPxView(16))
        setVerticalPadding(view.dpToPxView(8))
    }

    /**
     * Handed to the adapter as a do-nothing handler alongside openTag.
     */
    private fun ignoreTagClick(miniTag: MiniTag) { }

    override fun renderState(state: SearchState) {
        tagAdapter.submitTags(state.tags)
        showEmptyState(state.tags.isEmpty(), state)
    }
}
