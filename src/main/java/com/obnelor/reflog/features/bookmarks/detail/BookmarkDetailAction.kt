/*
 * Events the bookmark detail view model posts to its screen: input checks, a failed lookup, the
 * saved or deleted bookmark, and the current bookmark count for the create-quota check.
 */
package com.obnelor.reflog.features.bookmarks.detail

import bookmark.Bookmark2 as Bookmark
import app.events.subscriptions.Event

sealed class BookmarkDetailAction : Event {
    object ValidInput : BookmarkDetailAction()
    object InvalidInput : BookmarkDetailAction()
    object BookmarkNotFound: BookmarkDetailAction()
    object MissingUrl : BookmarkDetailAction()
    data class Saved(val bookmark: Bookmark): BookmarkDetailAction()
    data class Deleted(val bookmark: Bookmark): BookmarkDetailAction()
    data class CheckCreateQuota(val totalCount: Int): BookmarkDetailAction()
}
