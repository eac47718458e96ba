/*
 * Request body sending bookmarks to update under the JSON key "templates".
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarkUpdateRequest(@Json(name = "templates") val bookmarks: List<UpdateBookmark>)
