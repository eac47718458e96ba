/*
 * Contract for records that expose an item id, a sync id and a sync timestamp.
 */
package com.obnelor.reflog.core.db.entity

interface ForBackup {
    val itemId: String

    val syncId: String

    val syncedAt: Long
}
