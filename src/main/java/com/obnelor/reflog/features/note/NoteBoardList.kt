/*
 * Pairs a list identifier with a float order value, read and written under snake_case JSON keys.
 */
package com.obnelor.reflog.features.note

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteBoardList(
    @Json(name = "list_id") val listId: String,
    @Json(name = "list_order") val order: Float
)
