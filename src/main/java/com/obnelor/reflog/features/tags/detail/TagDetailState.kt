package com.obnelor.reflog.features.tags.detail

import com.obnelor.reflog.core.db.entity.Tag

/**
 * Tag view model: TagDetailViewModel
 * Tag fragment: TagDetailFragment
 */
data class TagDetailState(
    val initialized: Boolean = false,
    val tag: Tag? = null,
    val tagColor: String? = null
)
