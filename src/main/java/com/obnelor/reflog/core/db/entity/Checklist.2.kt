package com.obnelor.reflog.core.db.entity

/**
 * Never synced, or updated strictly later; equal times count as synced.
 */
fun ChecklistItem.updatedAfterSync(): Boolean {
    return syncedAt == null ||(updatedAt.toDouble() > syncedAt)
}
