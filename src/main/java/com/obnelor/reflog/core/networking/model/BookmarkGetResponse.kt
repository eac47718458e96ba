/*
 * Reply to a bookmark fetch: the required JSON key "templates" fills bookmarks, alongside optional
 * tags, errors and deleted ids; tags also fulfils HasTags.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter= true)
data class BookmarkGetResponse(@Json(name = "templates") val bookmarks: List<GetBookmark>,
                               @Json(name = "tags") override val tags: List<Tag>?,
                               @Json(name = "errors") val errors: List<UpdateError>?,
                               @Json(name = "deleted_ids") val deletedIds: List<Int>?
        ): HasTags
