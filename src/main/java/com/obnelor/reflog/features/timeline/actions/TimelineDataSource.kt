/*
 * Wraps the app database DAOs in suspend functions, each running its single query inside withIO
 * and returning either a count or an optional board list.
 */
package com.obnelor.reflog.features.timeline.actions

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.withIO
import app.mapping.toBoardListModel
import app.sorting.Project

class TimelineDataSource {

    /**
     * Each instance fetches its DAOs once from the app-wide database when it is constructed.
     */
    private val reminderDao = ReflogApp.database.reminderDao()
    private val boardsDao = ReflogApp.database.boardDao()
    private val bookmarkDao = ReflogApp.database.bookmarkDao()
    private val repeatingTaskDao = ReflogApp.database.repeatingTaskDao()

    suspend fun countActiveLists(): Int = withIO {
        boardsDao.getActiveListsCount()
    }

    /**
     * Returns null when no list matches the name; otherwise the DAO row is mapped through
     * toBoardListModel.
     */
    suspend fun findBoardList(name: String): Project? {
        return withIO {
            boardsDao.getList(name)?.toBoardListModel()
        }
    }

    suspend fun countBookmarks(): Int = withIO {
        bookmarkDao.getBookmarksCount()
    }

    suspend fun countRepeatingTasks(): Int = withIO {
        repeatingTaskDao.countRepeatingTasks()
    }

    suspend fun countRepeatingReminders(): Int = withIO {
        reminderDao.countRepeatingReminders()
    }
}
