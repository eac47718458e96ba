/*
 * Extension functions on BookmarkState report whether the draft title, description or tags differ
 * from what is stored, optionally overridden by a forced flag.
 */
package com.obnelor.reflog.features.bookmarks.detail

import com.obnelor.reflog.features.tags.component.hasTagChanges

fun BookmarkState.hasChanges(title: String, description: String): Boolean {
    val changed = if (mode == BookmarkEditMode.CREATE) {
        // In create mode only non-blank text counts, so priority and duration edits alone report
        // no change.
        !title.isBlank() || !description.isBlank()
    } else {
        ( bookmark.title != title
                || bookmark.description != description
                || bookmark.priority != priority
                || bookmark.durationSeconds != durationSeconds
                )
    }

    // Tag edits count in either mode.
    return changed || tags.hasTagChanges()
}

/**
 * A true forced flag yields true even when nothing was edited.
 */
fun BookmarkState.hasChangesOrForced(title: String, description: String, forced: Boolean): Boolean {
    return hasChanges(title, description) || forced
}
