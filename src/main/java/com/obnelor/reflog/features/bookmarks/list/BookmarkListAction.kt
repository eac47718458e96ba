/*
 * Actions for the bookmark list: a no-op and a replacement search query.
 */
package com.obnelor.reflog.features.bookmarks.list

import actions.Action

sealed class BookmarkListAction : Action {
    object NoOp : BookmarkListAction()
    data class UpdateQuery(val query: String) : BookmarkListAction()
}
