/*
 * Editing state for a set of tags: the tags already present, plus pending additions and removals,
 * each keyed by tag id.
 */
package com.obnelor.reflog.features.tags.component

import app.tags.MiniTag as Tag2

data class ManageTagsState(
        val initialized: Boolean = false,
        val existing: Map<String, Tag2> = emptyMap(),
        val tagsToAdd: Map<String, Tag2> = emptyMap(),
        val tagsToRemove: Map<String, Tag2> = emptyMap()
)
