/*
 * Immutable snapshot of the bookmark editor: load and create-or-edit status, the bookmark with its
 * priority, tags and checklist, and the last saved text.
 */
package com.obnelor.reflog.features.bookmarks.detail

import bookmark.Bookmark2
import com.obnelor.reflog.features.note.ChecklistState
import com.obnelor.reflog.features.tags.component.ManageTagsState
import priority.Priority

/**
 * Every field has a default, so BookmarkState() is the blank, uninitialized create-mode state.
 */
data class BookmarkState(
        val initialized: Boolean = false,
        val mode: BookmarkEditMode = BookmarkEditMode.CREATE,

        val bookmark: Bookmark2 = Bookmark2(id = "", title = "", description = "", priority = Priority.UNPRIORITZED),
        val priority: Priority = Priority.UNPRIORITZED,
        val tags: ManageTagsState = ManageTagsState(),
        val checklist: ChecklistState = ChecklistState(),

        val savedTitle: String = "",
        val savedDescription: String = "",
        val durationSeconds: Int? = null
)
