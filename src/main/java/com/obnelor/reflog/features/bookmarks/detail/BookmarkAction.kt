/*
 * Messages the bookmark editor handles: picking a new or existing bookmark, saving or only keeping
 * the text, updating duration or checklist, and leaving the screen.
 */
package com.obnelor.reflog.features.bookmarks.detail

import actions.Action
import app.checklist.Checklist2
import com.obnelor.reflog.features.checklist.UpdatedChecklist

sealed class BookmarkAction: Action {
    sealed class BookmarkTarget: BookmarkAction() {
        data class NewBookmark(val extra: BookmarkDetailState?): BookmarkTarget()
        data class LoadBookmark(val id: String): BookmarkTarget()
    }
    data class SaveBookmark(val title: String, val description: String, val checklist: UpdatedChecklist?, val backRequested: Boolean): BookmarkAction()
    data class SaveState(val title: String, val description: String): BookmarkAction()
    /**
     * Takes minutes, whereas BookmarkState keeps durationSeconds.
     */
    data class UpdateDuration(val minutes: Int?): BookmarkAction()
    data class ChecklistUpdated(val checklist: Checklist2): BookmarkAction()

    object Dismissed: BookmarkAction()
    object Cancelled: BookmarkAction()
}
