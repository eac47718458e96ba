/*
 * Loads the page for name, or for fallbackName when name is null.
 */
package com.obnelor.reflog.features.board

internal suspend fun saveFallbackNameJob(viewModel: BoardViewModel, name: String?, fallbackName: String) {
    val id = name ?: fallbackName
    viewModel.loadPage(id)
}
