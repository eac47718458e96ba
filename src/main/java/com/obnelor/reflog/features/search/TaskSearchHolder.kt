/*
 * Shows repeating-task search results: the adapter builds rows from each rendered state's tasks
 * and board list names and opens a task by its string id, and the empty page is shown only when no
 * tasks matched.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import com.obnelor.reflog.features.task.repeating.list.RepeatingTaskAdapter as RepeatingTaskListView

internal class TaskSearchHolder(
        view: ViewGroup,
        data: LiveData<SearchState>,
        openTask: (String) -> Unit
): SearchResultsHolder(view, data) {

  private val taskAdapter = RepeatingTaskListView(view.context, recyclerView, openTask)

  override fun renderState(state: SearchState) {
    val items = taskAdapter.buildRows(state.repeatingTasks, state.boardListNames)
    taskAdapter.submitItems(items)

    showEmptyState(state.repeatingTasks.isEmpty(), state)
  }
}
