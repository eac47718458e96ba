/*
 * Value holder pairing a tag id with a draft id.
 */
package com.obnelor.reflog.core.db.entity

data class BoardDraftTag(
    val tagId: String,
    val draftId: String
)
