/*
 * Shows matched reminders in one search section by feeding rows and their schedules to a
 * ReminderListBinder that draws into the section's scroll container.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.search.SearchStateData as c0_2
import com.obnelor.reflog.features.reminders.list.ReminderListBinder
import reminders.Reminder

class ReminderSectionHolder(view: ViewGroup, data: c0_2<SearchSectionState>, openReminder: (Reminder) -> Unit, toggleReminder: (Reminder) -> Unit) : SearchSectionHolder(view, data) {
    private val adapter = ReminderListBinder(
        view.context,
        scrollContainer,
        true,
        { reminder, _ -> openReminder(reminder) },
        toggleReminder
    )

    override fun render(state: SearchState) {
        // Rows are rebuilt from the whole reminder list on every render, so the binder always
        // shows the latest result.
        adapter.submitReminders(state.reminderSchedules, adapter.buildItems(state.reminders))

        onEmpty(state.reminders.isEmpty(), state)
    }
}
