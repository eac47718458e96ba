/*
 * Request body that sends a list of tags under the JSON key tags, with a Moshi adapter generated
 * for it.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagUpdateRequest(
        @Json(name = "tags")
        val tags: List<Tag>
)
