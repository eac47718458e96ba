/*
 * One order entry, pairing an sku with a token under the same JSON names.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignOrder(
        @Json(name = "sku")
        val sku: String,

        @Json(name = "token")
        val token: String
)
