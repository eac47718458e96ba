/*
 * Server reply to a tag update: the tags, which are required, plus a list of errors that may be
 * null.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagUpdateResponse(
        @Json(name = "tags")
        val tags: List<Tag>,
        @Json(name = "errors")
        val errors: List<UpdateError>?
)
