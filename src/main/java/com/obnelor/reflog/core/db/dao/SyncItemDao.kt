/*
 * Maps server ids to their synced_at value for a named table, using one IN query with a bind
 * argument per id. An empty id list returns an empty map without querying.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.core.db.entity.SyncedItem

abstract class SyncItemDao {

    abstract fun getSyncItems(query: SimpleSQLiteQuery): List<SyncedItem>

    fun getSyncItems(table: String, ids: List<Int>): Map<Int, Double> {
        if (ids.isEmpty()) {
            return mapOf()
        }

        val baseQuery = "select ${table}.server_id, ${table}.synced_at from ${table} where server_id in "
        // One bind placeholder per id.
        val replacements = ids.joinToString(",", "(", ")") { "?" }
        val query = "$baseQuery $replacements ;"
        val args = ids.toTypedArray()

        val simpleQuery = SimpleSQLiteQuery(query, args)
        return getSyncItems(simpleQuery)
            .map {
                // A null synced_at becomes 0.0, and ids with no row are absent. Example: ids [7,
                // 9] where only 7 exists, synced at 1500.0, give {7=1500.0}.
                it.serverId to (it.syncedAt ?: 0.0)
            }
            .toMap()
    }
}
