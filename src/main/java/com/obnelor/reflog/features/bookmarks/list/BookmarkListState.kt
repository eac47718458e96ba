/*
 * Immutable list screen state: loaded flag, shown bookmarks, total count and current query.
 */
package com.obnelor.reflog.features.bookmarks.list

import bookmark.Bookmark2 as Bookmark

data class BookmarkListState(
    val initialized: Boolean = false,
    val bookmarks: List<Bookmark> = emptyList(),
    val totalCount: Int = 0,
    val query: String = ""
)
