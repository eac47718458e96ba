/*
 * Adds helpers for note responses: an emptiness test, and two functions that index board lists and
 * tags by server id.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag

/**
 * A null response counts as empty. errors and metadata are not checked, so a response that carries
 * only errors still counts as empty.
 */
fun NoteGetResponse?.isEmpty(): Boolean {
    if (this == null) {
        return true
    }

    return this.notes.isEmpty()
            && (this.tags == null || this.tags.isEmpty())
            && (this.lists == null || this.lists.isEmpty())
            && (this.deletedIds == null || this.deletedIds.isEmpty())

}

/**
 * Items with a null serverId are dropped, and for a duplicate id the later item wins. A null list
 * gives an empty map. mapToServerId applies the same rules to tags.
 */
fun List<NBoardList>?.mapListToServerId(): Map<Int, NBoardList> {
    val map = HashMap<Int, NBoardList>()
    this?.forEach {
        val effectiveId = it.serverId
        if (effectiveId != null) {
            map[effectiveId] = it
        }
    }

    return map
}

fun List<Tag>?.mapToServerId(): Map<Int, Tag> {
    val map = HashMap<Int, Tag>()
    this?.forEach {
        val effectiveId = it.serverId
        if (effectiveId != null) {
            map[effectiveId] = it
        }
    }

    return map
}
