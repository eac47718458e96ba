/*
 * Response model for one bookmark, read from the "template" key, with optional tag ids and
 * checklist; only the bookmark is required.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Bookmark
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetBookmark(
    @Json(name = "template")
    val bookmark: Bookmark,

    @Json(name = "tag_ids")
    val tags: List<Int>?,

    @Json(name = "checklist")
    val checklist: ChecklistModel?
)
