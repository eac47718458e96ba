/*
 * Works as a pure reducer that maps a ManageTagsState and a TagAction to a new state, with no side
 * effects. The state holds three maps keyed by tag id: existing, tagsToAdd and tagsToRemove. Each
 * branch returns a copy with some of these maps rebuilt. An uninitialized state is returned
 * unchanged for every action.
 */
package com.obnelor.reflog.features.tags.component

import app.tags.MiniTag

object TagReducer {

    /**
     * Adding cancels any pending removal and leaves existing unchanged. A tag already in existing
     * therefore also appears in tagsToAdd.
     */
    private fun withTagAdded(state: ManageTagsState, tag: MiniTag): ManageTagsState {
        return state.copy(
            tagsToAdd = state.tagsToAdd + (tag.id to tag),
            tagsToRemove = state.tagsToRemove - tag.id
        )
    }

    /**
     * Used for TagDeleted: the id leaves all three maps, since the tag itself is gone.
     */
    private fun withTagRemoved(state: ManageTagsState, tag: MiniTag): ManageTagsState {
        return state.copy(
            existing = state.existing - tag.id,
            tagsToAdd = state.tagsToAdd - tag.id,
            tagsToRemove = state.tagsToRemove - tag.id
        )
    }

    private fun withTagReplaced(state: ManageTagsState, tag: MiniTag): ManageTagsState {
        // RemoveTag lands here. It cancels a pending add and marks the key for removal,
        // while existing stays untouched.
        return state.copy(
            tagsToAdd = state.tagsToAdd - tag.id,
            tagsToRemove = state.tagsToRemove + (tag.id to tag)
        )
    }

    /**
     * This only overwrites an entry that is already present and never inserts one. Example: map
     * {a}, tag b gives back {a} unchanged.
     */
    private fun updateTagIn(map: Map<String, MiniTag>, tag: MiniTag): Map<String, MiniTag> {
        return if (map.containsKey(tag.id)) {
            map + (tag.id to tag)
        } else {
            map
        }
    }

    /**
     * Refreshes a renamed or recolored tag wherever it already appears, without changing which
     * maps it belongs to.
     */
    private fun withTagUpdated(state: ManageTagsState, tag: MiniTag): ManageTagsState {
        return state.copy(
            existing = updateTagIn(state.existing, tag),
            tagsToAdd = updateTagIn(state.tagsToAdd, tag),
            tagsToRemove = updateTagIn(state.tagsToRemove, tag)
        )
    }

    /**
     * Example: existing {a, b} and selection {b, c} give tagsToAdd {c} and tagsToRemove {a}.
     * Earlier pending entries are discarded, not merged.
     */
    private fun withTagsSynced(state: ManageTagsState, tags: Set<MiniTag>): ManageTagsState {
        val newAddTags = tags
            .filter { !state.existing.containsKey(it.id) }
            .map { it.id to it }
            .toMap()
        val removeTags = state.existing
            .filter { e -> !tags.any { it.id == e.key } }

        return state.copy(
            tagsToAdd = newAddTags,
            tagsToRemove = removeTags
        )
    }

    /**
     * The when is used as a value, so the compiler requires these five branches to cover every
     * TagAction.
     */
    fun reduce(state: ManageTagsState, action: TagAction): ManageTagsState {
        if (!state.initialized) {
            return state
        }

        return when (action) {
            is TagAction.AddTag -> withTagAdded(state, action.tag)
            is TagAction.RemoveTag -> withTagReplaced(state, action.tag)
            is TagAction.UpdateTags -> withTagsSynced(state, action.tags)
            is TagAction.ReplaceTags -> withTagUpdated(state, action.tag)
            is TagAction.TagDeleted -> withTagRemoved(state, action.tag)
        }
    }
}
