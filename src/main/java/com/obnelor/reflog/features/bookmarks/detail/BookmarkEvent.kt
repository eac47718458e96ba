/*
 * Defines the closed set of events the bookmark detail code can receive, each also an Action, so a
 * `when` over BookmarkEvent can cover every case without an else branch.
 */
package com.obnelor.reflog.features.bookmarks.detail

import actions.Action
import app.checklist.Checklist2
import com.obnelor.reflog.features.checklist.UpdatedChecklist

sealed class BookmarkEvent : Action {
    object Dismiss : BookmarkEvent()
    object Back : BookmarkEvent()
    data class SaveBookmark(
            val title: String,
            val description: String,
            val checklist: UpdatedChecklist?,
            val backRequested: Boolean
    ) : BookmarkEvent()

    data class UpdateDuration(
            val minutes: Int?
    ) : BookmarkEvent()

    data class SaveState(
            val title: String,
            val description: String
    ) : BookmarkEvent()

    /**
     * Nesting both load variants under one sealed subtype lets a handler match BookmarkLoad once
     * or each variant on its own; LoadBookmark carries an existing id, while NewBookmark carries
     * an optional starting state.
     */
    sealed class BookmarkLoad : BookmarkEvent() {
        data class LoadBookmark(
                val id: String
        ) : BookmarkLoad()

        data class NewBookmark(
                val extra: BookmarkDetailState?
        ) : BookmarkLoad()
    }

    data class ChecklistUpdated(
            val checklist: Checklist2
    ): BookmarkEvent()
}
