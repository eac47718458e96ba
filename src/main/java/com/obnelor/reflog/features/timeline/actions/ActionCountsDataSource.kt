/*
 * Runs count and lookup queries against the app database's reminder, board, bookmark and
 * repeating-task DAOs, each as a suspend call wrapped in withIO. The DAOs are fetched once, when
 * the object is built.
 */
package com.obnelor.reflog.features.timeline.actions

import app.mapping.toBoardListModel as toEntry
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.withIO

class ActionCountsDataSource {
    private val reminderDao = ReflogApp.database.reminderDao()
    private val boardDao = ReflogApp.database.boardDao()
    private val bookmarkDao = ReflogApp.database.bookmarkDao()
    private val repeatingTaskDao = ReflogApp.database.repeatingTaskDao()

    suspend fun countRepeatingTasks() = withIO {
        repeatingTaskDao.countRepeatingTasks()
    }

    suspend fun countRepeatingReminders() = withIO {
        reminderDao.countRepeatingReminders()
    }

    suspend fun countActiveLists() = withIO {
        boardDao.getActiveListsCount()
    }

    suspend fun countBookmarks() = withIO {
        bookmarkDao.getBookmarksCount()
    }

    suspend fun loadBoardList(id: String) = withIO {
        // Yields null when no list has this id; otherwise the row is converted with toEntry.
        boardDao.getList(id)?.toEntry()
    }
}
