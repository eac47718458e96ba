package com.obnelor.reflog.features.tags.detail

import actions.Action
/**
 * Save with backRequested only decides how to leave the screen; the tag is stored only when
 * backRequested is false.
 */
sealed class TagDetailAction: Action {
    /**
     * Loads a tag by its id. If the id is null, then a new tag will be loaded
     */
    data class LoadState(val tagId: String?): TagDetailAction()

    data class Save(
        val title: String,
        val description: String,
        val backRequested: Boolean
    ): TagDetailAction()

    /**
     * A null color clears the color of the tag.
     */
    data class UpdateTagColor(val color: String?): TagDetailAction()

    object DeleteTagAction: TagDetailAction()

}
