/*
 * Links a note to a board list at a float position, mapped by Moshi to snake_case JSON keys.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListNote(
    @Json(name = "note_id")
    val noteId: String,
    @Json(name = "board_list_id")
    val boardListId: String,
    @Json(name = "list_order")
    val order: Float
)
