/*
 * Screen state: whether tags have loaded, all tags, and the search text.
 */
package com.obnelor.reflog.features.tags.select

import app.tags.MiniTag

data class TagListState(
    val initialized: Boolean = false,
    val allTags: List<MiniTag> = listOf(),
    val query: String = ""
)
