/*
 * Sets the bookmark FAB flag when at least one bookmark exists.
 */
package com.obnelor.reflog.features.board

internal suspend fun bookmarkCountUpdateJob(viewModel: BoardViewModel, bookmarksCount: Int) {
    viewModel.updateState(viewModel.state.copy(canShowBookmarkInFab = (bookmarksCount > 0)))
}
