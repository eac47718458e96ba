/*
 * Request that groups order entries into subs and purchases; subs defaults to null when it is left
 * out.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignOrderRequest(
        @Json(name = "subs")
        val subs: List<AssignOrder>? = null,

        @Json(name = "purchases")
        val purchases: List<AssignOrder>?
)
