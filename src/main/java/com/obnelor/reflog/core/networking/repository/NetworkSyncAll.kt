/*
 * Pulls remote data in a fixed order: tags, board lists, notes, repeating tasks, reminders, then
 * bookmarks. Each step's Int result goes to progress under a string label. Returns false before
 * any pull when no user is signed in, and true once the last step completes.
 */
package com.obnelor.reflog.core.networking.repository

import session.SessionManager

class NetworkSyncAll {

    suspend fun syncAll(progress: (message: String, currentStep: Int) -> Unit): Boolean {

        if (SessionManager.getInstance().getUser() == null) return false

        val tags = NetworkSyncTags.instance.fetchRemote()
        progress("tags", tags)

        val lists = NetworkSyncBoard.instance.pullBoardListCount()
        progress("lists", lists)

        val notesResult = NetworkSyncNotes.instance.pullAll()
        progress("notes", notesResult)

        val repeatingTasks = NetworkSyncRepeatingTasks.getInstance().pullRepeatingTasks()
        progress("repeating_tasks", repeatingTasks)

        val reminders = NetworkSyncReminders.getInstance().pullCount()
        progress("reminders", reminders)

        val templatesResult = NetworkSyncBookmarks.getInstance().fetchPullCount()
        progress("templates", templatesResult)

        return true
    }
}
