/*
 * Events that the tag detail view model posts to its screen: the outcome of a save or a delete, a
 * rejected duplicate name, and the two answers to a back request.
 */
package com.obnelor.reflog.features.tags.detail

import com.obnelor.reflog.core.db.entity.Tag
import app.events.subscriptions.Event
import app.ui.UiText

sealed class TagDetailEvent: Event {
    data class TagSaved(val tag: Tag): TagDetailEvent()

    data class TagNotSaved(val message: UiText): TagDetailEvent()

    data class TagDeleted(val tag: Tag): TagDetailEvent()

    object DuplicateTagNameEvent: TagDetailEvent()
    object NavigateBackEvent: TagDetailEvent()
    object ConfirmDiscardEvent: TagDetailEvent()
}
