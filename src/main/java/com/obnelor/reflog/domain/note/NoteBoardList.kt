/*
 * Value for a note's board list, read and written by Moshi under the JSON keys list_id and
 * list_order.
 */
package com.obnelor.reflog.domain.note

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteBoardList(
        @Json(name="list_id")
        val listId: String,

        @Json(name="list_order")
        val order: Float
)
