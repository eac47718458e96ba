/*
 * Checks ManageTagsState for pending edits, applies them through TagMaps.merge, and keys tag sets
 * by id.
 */
package com.obnelor.reflog.features.tags.component

import tagmodel.Tag2
import tagmodel.TagMaps

fun ManageTagsState.hasChanges(): Boolean {
    return tagsToAdd.isNotEmpty() || tagsToRemove.isNotEmpty()
}

fun ManageTagsState.mergeTags(): Map<String, Tag2> {
    return TagMaps.merge(
            base = existing,
            update = tagsToAdd,
            del = tagsToRemove
    )
}

/**
 * If two tags share an id, the last one seen wins.
 */
fun Set<Tag2>.toTagMap(): Map<String, Tag2> {
    return this.associate { it.id to it }
}
