/*
 * Plain holder of an integer serverId and a nullable Double syncedAt.
 */
package com.obnelor.reflog.core.db.entity

data class SyncedItem(
    val serverId: Int,
    val syncedAt: Double?
)
