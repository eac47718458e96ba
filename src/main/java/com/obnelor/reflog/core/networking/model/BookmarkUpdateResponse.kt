/*
 * Reply to a bookmark update: JSON "templates" fills required PushedBookmark entries and "errors"
 * an optional error list.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedBookmark
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarkUpdateResponse(@Json(name = "templates") val bookmarks: List<PushedBookmark>,
                                  @Json(name = "errors") val errors: List<UpdateError>?)
