/*
 * Maps each synced item's serverId to its syncedAt, using 0.0 when null; later duplicates win.
 */
package com.obnelor.reflog.core.db.entity

// sync entities
fun List<SyncedItem>.toMap(): Map<Int, Double> {
    return this.map {
        it.serverId to (it.syncedAt ?: 0.0)
    }.toMap()
}
