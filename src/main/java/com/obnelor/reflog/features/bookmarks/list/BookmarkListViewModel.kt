package com.obnelor.reflog.features.bookmarks.list

import repository.BookmarkRepository
import bookmark.Bookmark
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.repository.BookmarkSync
import com.obnelor.reflog.core.networking.repository.NetworkSyncBookmarks
import action.Action

class BookmarkListViewModel(
        private val repository: BookmarkRepository
) : BaseViewModel2<BookmarkListState>(BookmarkListState()) {

    private val syncBookmarks: BookmarkSync = NetworkSyncBookmarks.getInstance()

    init {
        register(ResultBus.getInstance().subscribe<Int>("bookmarks_synced", true, this::onBookmarksSynced))

        register(ResultBus.getInstance().subscribe<Bookmark>("bookmark_updated", true, this::onBookmarkUpdated))

        register(ResultBus.getInstance().subscribe<Bookmark>("bookmark_deleted", true, this::onBookmarkDeleted))

        register(ResultBus.getInstance().subscribe<Boolean>("app_resumed", true, this::onAppResumed))

        register(ResultBus.getInstance().subscribe<PollingResult>("polling_result", true, this::onPollingResult))
    }

    override fun handleAction(action: Action) {
        when (action) {
            is BookmarkListAction.NoOp -> {
                // Local bookmarks load before sync starts, so the list shows without waiting on
                // the network.
                launch {
                    loadBookmarks()
                    syncBookmarks.startSync()
                }
            }
            is BookmarkListAction.UpdateQuery -> {
                launch {
                    // An unchanged query returns early, so repeated identical input never reloads.
                    if (state.query == action.queryText) {
                        return@launch
                    }

                    setState(state.copy(query = action.queryText))
                    loadBookmarks()
                }
            }
        }
    }

    private fun onBookmarksSynced(bookmarks: Int) {
        // Only a sync that brought bookmarks dispatches NoOp, which reloads and calls startSync
        // again.
        if (bookmarks > 0) {
            dispatch(BookmarkListAction.NoOp)
        }
    }

    private fun onBookmarkUpdated(bookmark: Bookmark) {
        // Ignored until a load has set initialized, so events never trigger the first load.
        if (state.initialized) {
            launch { loadBookmarks() }
        }
    }

    private fun onBookmarkDeleted(bookmark: Bookmark) {
        if (state.initialized) {
            launch { loadBookmarks() }
        }
    }

    private fun onAppResumed(resumed: Boolean) {
        if (state.initialized) {
            launch { loadBookmarks() }
        }
    }

    private fun onPollingResult(result: PollingResult) {
        // Zero or negative change counts skip the reload.
        if (result.changedBookmarks <= 0) {
            return
        }

        if (state.initialized) {
            launch { loadBookmarks() }
        }
    }

    private suspend fun loadBookmarks() {
        val results = if (!state.query.isBlank()) {
            repository.search(state.query)
        } else {
            repository.getAll()
        }.sortedWith(BookmarkTitleComparator())

        // With a blank query the list already holds every bookmark, so its size is the total; with
        // a query, the repository count keeps totalCount as the full count rather than the match
        // count.
        val totalResults = if (state.query.isBlank()) {
            results.size
        } else {
            repository.countBookmarks()
        }

        updateState(state.copy(initialized = true, bookmarks = results, totalCount = totalResults, query = state.query))
    }

    class BookmarkTitleComparator : Comparator<Bookmark> {
        override fun compare(p0: Bookmark, p1: Bookmark): Int {
            return compareValues(p0.titleText, p1.titleText)
        }
    }
}
