/*
 * Decides whether the tag editor holds unsaved changes, and defines the ResultBus keys under which
 * saved and deleted tags are posted.
 */
package com.obnelor.reflog.features.tags.detail

fun TagDetailState.isTagModified(title: String, description: String): Boolean {

    val tag = tag
    // With no tag loaded (a draft), any non-blank text counts as a change. For example, a title of
    // only spaces with an empty description gives false.
    if (tag == null) {
        if (!title.isBlank() || !description.isBlank()) {
            return true
        }
        return false
    }

    if (tag.name != title || tag.description != description || tag.color != tagColor) {
        return true
    }

    return false
}

const val TAG_UPDATED_EVENT = "tag_updated"
const val TAG_DELETED_EVENT = "tag_deleted"
const val DEMO_TAG_COLOR_CHANGED = "demo_tag_color_changed"
