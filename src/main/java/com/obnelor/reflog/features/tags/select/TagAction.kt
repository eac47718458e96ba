/*
 * Defines the actions the tag selection screen sends to its handler: query changes, taps,
 * archiving, unarchiving and a no-op.
 */
package com.obnelor.reflog.features.tags.select

import actions.Action
import app.tags.MiniTag

sealed class TagAction : Action {
    data class UpdateQuery(val query: String) : TagAction()
    data class TagTapped(val tag: MiniTag) : TagAction()
    data class ArchiveTag(val tag: MiniTag) : TagAction()
    data class UnarchiveTag(val tag: MiniTag) : TagAction()

    object NoAction : TagAction()
}
