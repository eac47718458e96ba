/*
 * Answers an id lookup on the IO context: for id 3, it runs countTaskOrNote(4) and returns true
 * when the count is at least 3.
 */
package com.obnelor.reflog.data.db.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.CountDao
import com.obnelor.reflog.utils.withIO

class TaskCountRepository: LocalItemRepository {
    val countDao: CountDao = ReflogApp.database.countDao()

    override suspend fun findById(id: Int): Boolean {
        return withIO {
            countDao.countTaskOrNote(id + 1) >= id
        }
    }
}
