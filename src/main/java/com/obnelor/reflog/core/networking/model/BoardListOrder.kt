/*
 * Pairs a list id with a Double order value, serialized as list_id and list_order.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListOrder(
    @Json(name = "list_id") val listId: Int,
    @Json(name = "list_order") val order: Double
)
