/*
 * Holds the items that were synced and the ids that were deleted; count adds the sizes of both
 * lists.
 */
package com.obnelor.reflog.core.networking.model

data class SyncResult<T>(
    val synced: List<T>,
    val deleted: List<String>
) {
    fun count(): Int {
        return synced.size + deleted.size
    }
}
