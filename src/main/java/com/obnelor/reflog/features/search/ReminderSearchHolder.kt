/*
 * Shows reminder search results in the inherited recycler view: each rendered state's reminders
 * become list items, which are submitted along with the state's reminder schedules.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import com.obnelor.reflog.features.reminders.list.ReminderListAdapter
import app.reminder.model.Reminder2 as Reminder

internal class ReminderSearchHolder(
        view: ViewGroup,
        data: LiveData<SearchState>,
        openReminder: (Reminder) -> Unit,
        toggleReminder: (Reminder) -> Unit
): SearchResultsHolder(view, data) {

  // The item position passed by the adapter is not needed to open a reminder.
  private val reminderAdapter = ReminderListAdapter(view.context, recyclerView, true, { reminder, _ -> openReminder(reminder) }, toggleReminder)

  override fun renderState(state: SearchState) {
    val items = reminderAdapter.buildItems(state.reminders)
    reminderAdapter.submitItems(state.reminderSchedules, items)

    // The empty check looks at the reminder list only, so schedules alone never count as results.
    showEmptyState(state.reminders.isEmpty(), state)
  }
}
