/*
 * Reads the bookmark count from the database, then applies it to view state on the main thread.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.withMain

internal suspend fun loadBookmarkCountJob(viewModel: BoardViewModel) {
    val bookmarksCount = ReflogApp.database.bookmarkDao().getBookmarksCount()
    withMain {
        bookmarkCountUpdateJob(viewModel, bookmarksCount)
    }
}
