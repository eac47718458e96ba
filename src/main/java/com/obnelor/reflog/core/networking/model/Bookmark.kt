/*
 * Null, or no bookmarks, tags or deleted ids, counts as empty; errors are not checked.
 */
package com.obnelor.reflog.core.networking.model

fun BookmarkGetResponse?.isEmpty(): Boolean {
    if (this == null) {
        return true
    }

    return this.bookmarks.isEmpty()
            && this.tags.isNullOrEmpty()
            && this.deletedIds.isNullOrEmpty()
}
