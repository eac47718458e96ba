/*
 * Defines the tag actions as a closed set of data classes; ReplaceTags and TagDeleted are also
 * typed as Event.
 */
package com.obnelor.reflog.features.tags.component

import actions.Action
import app.events.subscriptions.Event
import app.tags.MiniTag

sealed class TagAction: Action {
    data class UpdateTags(val tags: Set<MiniTag>) : TagAction()

    data class AddTag(val tag: MiniTag) : TagAction()
    data class RemoveTag(val tag: MiniTag) : TagAction()

    data class ReplaceTags(val tag: MiniTag) : TagAction(), Event

    data class TagDeleted(val tag: MiniTag) : TagAction(), Event
}
