/*
 * Helpers for sync polling: they check whether a full sync request names any ids and whether a
 * polled response carries anything. They also split polled ids by their deleted flag and pick the
 * server ids whose sync time is newer than the local one.
 */
package com.obnelor.reflog.core.networking.model

fun FullSyncRequest.isValid(): Boolean {
    return !(noteIds.isNullOrEmpty()
            && rtaskIds.isNullOrEmpty()
            && tagIds.isNullOrEmpty()
            && boardListIds.isNullOrEmpty()
            && reminderIds.isNullOrEmpty()
            && templateIds.isNullOrEmpty())
}

fun PolledIdsResponse.isEmpty(): Boolean {
    // Counts as empty when success is 0, or when all six lists are null or empty.
    return !(success != 0 && (!tags.isNullOrEmpty() || !notes.isNullOrEmpty() || !lists.isNullOrEmpty() || !rtasks.isNullOrEmpty() || !reminders.isNullOrEmpty() || !bookmarks.isNullOrEmpty()))
}

fun List<PolledId>.deleted(): List<PolledId> {
    return this.filter { it.deleted == 1 }
}

fun List<PolledId>.undeleted(): List<PolledId> {
    return this.filter { it.deleted != 1 }
}

fun List<PolledId>.ids(): List<Int> {
    return this.map { it.serverId }
}

fun List<PolledId>.syncedMap(): Map<Int, Double> {
    // Deleted entries are dropped; if a serverId repeats, toMap keeps the last one.
    return this.undeleted().map { it.serverId to it.syncedAt }.toMap()
}

fun List<PolledId>.compareIdsToBePulled(localMap: Map<Int, Double>): List<Int> {
    val newMap = this.syncedMap()
    val result = arrayListOf<Int>()

    newMap.forEach {
        // An id missing locally compares against 0.0, so a server time of 5.0 is pulled, while an
        // equal local 5.0 is skipped.
        if (it.value > (localMap[it.key] ?: 0.0)) {
            result.add(it.key)
        }
    }
    return result
}
