/*
 * Normalizes the order of the given notes within a project and saves only the orders that changed.
 * If the project is not already on manual sorting, it is switched first, and observers are
 * notified at the end.
 */
package com.obnelor.reflog.features.board

import analytics.Analytics
import analytics.AnalyticsEvents
import app.tasks.Note2
import project.OrderSorter
import app.sorting.Project
import app.sorting.SortMode

internal suspend fun moveItemsJob(
    viewModel: BoardViewModel,
    items: List<Note2>,
    project: Project
) {
    // Notes with no list are left out of the ordering entirely.
    val entries = items.mapNotNull {
        it.list?.let { list ->
            OrderSorter.Entry(it.identifier, list.order)
        }
    }

    val normalized = OrderSorter.normalize(entries).map { it.id to it.order }.toMap()

    // An entry is kept only if its normalized order differs, so an entry at 3 that stays 3 is
    // dropped.
    val updates = entries.mapNotNull {
        normalized[it.id]?.let { order ->
            if (order != it.order) {
                it.copy(order = order)
            } else {
                null
            }
        }
    }

    // With no change, nothing is written, the sort mode stays as it was and no update is sent.
    if (updates.isEmpty()) {
        return
    }

    // switch the list to manual sorting so the new order is kept
    if (project.sortMode != SortMode.MANUAL) {
        viewModel.updateProject(
            project = project.copy(sortMode = SortMode.MANUAL)
        )
    }

    val listUpdates = updates.map {
        it.id to it.order
    }.toMap()

    viewModel.boardListRepository.updateListProgress(
        list = project.id,
        orders = listUpdates
    )

    viewModel.noteDao.touchNotes(
        ids = updates.map { it.id },
        sync = false
    )

    Analytics.log(AnalyticsEvents.boardListDragDrop())
    viewModel.notifyUpdated()
}
