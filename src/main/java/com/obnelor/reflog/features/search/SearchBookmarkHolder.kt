/*
 * Search results page that hands the state's bookmarks to a BookmarkListView built on the
 * inherited recycler view, then shows the empty state exactly when that bookmark list is empty.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.bookmarks.list.BookmarkListView
import app.tags.MiniTag

/**
 * Shows matching bookmarks. Tag taps and export are passed through to BookmarkListView.
 */
class SearchBookmarkHolder(view: ViewGroup, data: SearchStateData, openBookmark: (Any) -> Unit,
                           export: (Any) -> Unit, openTag: (MiniTag) -> Unit): SearchResultsHolder(view, data) {
    private val bookmarkAdapter = BookmarkListView(view.context, recyclerView, true, openBookmark, export, openTag)

    override fun renderState(state: SearchState) {
        bookmarkAdapter.updateBookmarks(state.bookmarks)
        showEmptyState(state.bookmarks.isEmpty(), state)
    }
}
