/*
 * Keeps a bookmark list screen's state in step with a repository and with events from a shared
 * result bus. User actions and bus callbacks all end in loadBookmarks. It chooses search or a full
 * listing from the current query, sorts the results by title and writes the list, a total count
 * and the initialized flag into state. The bus callbacks reload only once state is initialized, so
 * nothing reloads from the bus until a load has finished. The NoOp action both loads and starts
 * the network sync.
 */
package com.obnelor.reflog.features.bookmarks.list

import app.bookmark.mapping.BookmarkRepository
import bookmark.Bookmark2 as Bookmark
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.repository.BookmarkSync
import com.obnelor.reflog.core.networking.repository.NetworkSyncBookmarks
import actions.Action

class BookmarkListViewModel(
        private val repository: BookmarkRepository
) : BaseViewModel2<BookmarkListState>(BookmarkListState()) {

    private val syncBookmarks: BookmarkSync = NetworkSyncBookmarks.getInstance()

    init {
        val bus = ResultBus.getFirstInstance()
        addSubscription(bus.subscribe("bookmarks_synced", BookmarksSyncedObserver(this::onBookmarksSynced, true, bus, "bookmarks_synced")))

        // Payloads that are not a Bookmark are ignored and leave the subscription in place.
        addSubscription(bus.subscribe("bookmark_updated") { if (it is Bookmark) { onBookmarkUpdated(it); bus.unsubscribe("bookmark_updated") } })

        addSubscription(bus.subscribe("bookmark_deleted") { if (it is Bookmark) { onBookmarkDeleted(it); bus.unsubscribe("bookmark_deleted") } })

        addSubscription(bus.subscribe("app_resumed", AppResumedObserver(this::onAppResumed, true, bus, "app_resumed")))

        addSubscription(bus.subscribe("polling_result", PollingResultObserver(this::onPollingResult, true, bus, "polling_result")))
    }

    override fun handleAction(action: Action) {
        when (action) {
            is BookmarkListAction.NoOp -> {
                launch {
                    loadBookmarks()
                    syncBookmarks.startSync()
                }
            }
            is BookmarkListAction.UpdateQuery -> {
                launch {
                    // An unchanged query returns early, so the same input entered again does not
                    // reload.
                    if (state.query == action.query) {
                        return@launch
                    }

                    setState(state.copy(query = action.query))
                    loadBookmarks()
                }
            }
        }
    }

    private fun onBookmarksSynced(bookmarks: Int) {
        // Zero or negative counts do nothing. A positive count re-posts NoOp, which reloads and
        // calls startSync again.
        if (bookmarks > 0) {
            postAction(BookmarkListAction.NoOp)
        }
    }

    private fun onBookmarkUpdated(bookmark: Bookmark) {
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
        // Polls that report no changed bookmarks return before the initialized check.
        if (result.changedBookmarks <= 0) {
            return
        }

        if (state.initialized) {
            launch { loadBookmarks() }
        }
    }

    private suspend fun loadBookmarks() {
        // A whitespace-only query counts as blank and lists every bookmark instead of searching.
        val results = if (!state.query.isBlank()) {
            repository.search(state.query)
        } else {
            repository.getAllBookmarks()
        }.sortedWith(BookmarkTitleComparator())

        // While searching, totalCount comes from getBookmarksCount, which does not take the query,
        // so it can differ from the number of results shown.
        val totalResults = if (state.query.isBlank()) {
            results.size
        } else {
            repository.getBookmarksCount()
        }

        // Setting initialized here is what lets the bus handlers start reloading.
        updateState(state.copy(initialized = true, bookmarks = results, totalCount = totalResults, query = state.query))
    }

    class BookmarkTitleComparator : Comparator<Bookmark> {
        /**
         * sortedWith is stable, so bookmarks with equal titles keep the repository's order.
         */
        override fun compare(first: Bookmark, second: Bookmark): Int {
            return compareValues(first.title, second.title)
        }
    }
}
