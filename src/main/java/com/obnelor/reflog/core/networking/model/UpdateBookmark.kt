/*
 * Bookmark update body. The bookmark is sent under the JSON key template, and the optional tag ids
 * and checklist id go under tag_ids and checklist_id.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Bookmark
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateBookmark(
        @Json(name = "template")
        val bookmark: Bookmark,
        @Json(name = "tag_ids")
        val tags: List<Int>?,
        @Json(name = "checklist_id")
        val checklistId: Int?
)
