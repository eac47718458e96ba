/*
 * Works out which polled ids of a table need pulling by checking them against the sync items
 * stored locally.
 */
package com.obnelor.reflog.core.networking.sync

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.PolledId
import com.obnelor.reflog.core.networking.model.compareIdsToBePulled
import com.obnelor.reflog.core.networking.model.ids

class PolledIdComparer {
    private val syncItemDao = ReflogApp.database.syncItemDao()

    fun getIdsToPull(table: String, polledIds: List<PolledId>): List<Int> {
        // The stored-item lookup is narrowed by table and by the ids taken from the polled list.
        val syncItems = syncItemDao.getSyncItems(table = table, ids = polledIds.ids())
        return polledIds.compareIdsToBePulled(syncItems)
    }
}
