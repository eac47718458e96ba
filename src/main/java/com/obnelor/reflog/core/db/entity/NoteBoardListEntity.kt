/*
 * Holds a board list's id and its float sort order, serialized under snake_case JSON keys.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteBoardListEntity(
        @Json(name = "list_id")
        val listId: String,

        @Json(name = "list_order")
        val order: Float)
