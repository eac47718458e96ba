/*
 * Normalizes project orders and saves only the ones that changed. It then reloads the lists into
 * state and logs a drag-drop event.
 */
package com.obnelor.reflog.features.board

import analytics.Analytics
import analytics.AnalyticsEvents
import project.OrderSorter
import app.sorting.Project

internal suspend fun updateItemOrderJob(viewModel: BoardViewModel, projects: List<Project>) {
    val entries = projects.map { OrderSorter.Entry(it.id, it.order) }
    val normalized = OrderSorter.normalize(entries).map { it.id to it.order }.toMap()
    // Only projects whose normalized order differs from their current order are kept for saving.
    val updates = entries.mapNotNull {
        normalized[it.id]?.let { order ->
            if (order != it.order) {
                it.copy(order = order)
            } else {
                null
            }
        }
    }

    // When no order changes, nothing is saved, state is not reloaded and nothing is logged.
    if (updates.isEmpty()) {
        return
    }

    viewModel.boardListRepository.updateItemOrders(updates)
    viewModel.updateState(
        viewModel.state.copy(
            lists = viewModel.loadLists()
        )
    )
    Analytics.log(AnalyticsEvents.boardItemDragDrop())
}
