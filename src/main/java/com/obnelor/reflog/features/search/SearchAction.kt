/*
 * Defines the actions the search screen dispatches: changing or clearing the query, starting a tag
 * search, and toggling a reminder or a task's status.
 */
package com.obnelor.reflog.features.search

import actions.Action
import notes.ItemStatus
import app.reminder.model.Reminder2 as Reminder

sealed class SearchAction : Action {
    data class UpdateQuery(val query: String) : SearchAction()
    object ClearSearch : SearchAction()
    data class InitializeTagSearch(val tagId: String) : SearchAction()
    data class ToggleReminder(val reminder: Reminder) : SearchAction()
    data class ToggleTaskStatus(val noteId: String, val newStatus: ItemStatus, val isUndo: Boolean) : SearchAction()
}
