package com.obnelor.reflog.core.networking.repository

import session.SessionStore

class NetworkSyncAll {

    /**
     * Returns false with no logged-in user, before any step runs.
     */
    suspend fun syncAll(progress: (message: String, currentStep: Int) -> Unit): Boolean {

        if (SessionStore.getInstance().getCurrentUser() == null) return false

        // Steps run one after another; progress receives each step's label and return value.
        val tags = NetworkSyncTags.getInstance().b()
        progress("tags", tags)

        val lists = NetworkSyncBoard.getInstance().b()
        progress("lists", lists)

        val notesResult = NetworkSyncNotes.getInstance().b()
        progress("notes", notesResult)

        val repeatingTasks = NetworkSyncRepeatingTasks.getInstance().b()
        progress("repeating_tasks", repeatingTasks)

        val reminders = NetworkSyncReminders.getInstance().b()
        progress("reminders", reminders)

        val templatesResult = NetworkSyncBookmarks.getInstance().d()
        progress("templates", templatesResult)

        return true
    }
}
