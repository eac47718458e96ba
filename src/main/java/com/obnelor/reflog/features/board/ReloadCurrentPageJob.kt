/*
 * Reloads the page for the list id currently held in state.
 */
package com.obnelor.reflog.features.board

internal suspend fun reloadCurrentPageJob(viewModel: BoardViewModel) {
    viewModel.loadPage(viewModel.state.currentListId)
}
