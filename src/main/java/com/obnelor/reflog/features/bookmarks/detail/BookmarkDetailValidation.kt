/*
 * Decides whether the detail form may be saved: CREATE mode needs some non-blank text, EDIT mode
 * needs a field that differs from the loaded bookmark, and tag changes or an updated checklist
 * also qualify.
 */
package com.obnelor.reflog.features.bookmarks.detail

import com.obnelor.reflog.features.tags.component.hasTagChanges

fun BookmarkState.isDirty(title: String, description: String): Boolean {
    return if (mode == BookmarkEditMode.CREATE) {
        !title.isBlank() || !description.isBlank()
    } else {
        bookmark.title != title
                || bookmark.description != description
                || bookmark.priority != priority
                || bookmark.durationSeconds != durationSeconds
    } || tags.hasTagChanges()
}

fun BookmarkState.isValidToSave(title: String, description: String, checklistEmpty: Boolean): Boolean {
    return isDirty(title, description) || checklistEmpty
}
