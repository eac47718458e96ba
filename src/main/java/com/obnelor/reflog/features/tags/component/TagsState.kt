/*
 * Reports whether ManageTagsState holds pending tag additions or removals, and hands them with
 * existing tags to mergeTagMaps.
 */
package com.obnelor.reflog.features.tags.component

import app.tags.MiniTag
import app.tags.mergeTagMaps

fun ManageTagsState.hasTagChanges(): Boolean {
    return tagsToAdd.isNotEmpty() || tagsToRemove.isNotEmpty()
}

fun ManageTagsState.mergeTags(): Map<String, MiniTag> {
    return existing.mergeTagMaps(
        toAdd = tagsToAdd,
        toRemove = tagsToRemove
    )
}

/**
 * Keys each tag by id; when two tags share an id, the later one wins.
 */
fun Set<MiniTag>.toTagMap(): Map<String, MiniTag> {
    return map { it.id to it }.toMap()
}

/** The tags selected in [state]: the note editor's name for [mergeTags]. */
fun selectedTags(state: ManageTagsState): Map<String, MiniTag> = state.mergeTags()
