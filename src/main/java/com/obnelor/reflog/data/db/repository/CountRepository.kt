/*
 * Answers whether the database holds at least a given number of items, by asking the count DAO
 * inside withIO.
 */
package com.obnelor.reflog.data.db.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.withIO

class CountRepository: ItemCounter {

    val countDao = ReflogApp.database.countDao()

    override suspend fun hasAtLeast(count: Int): Boolean = withIO {
        // The DAO gets count + 1 and its result is compared with >= count, so for count 5 the
        // query receives 6 and the answer is true when it returns 5 or more.
        return@withIO countDao.countTaskOrNote(count + 1) >= count
    }
}
