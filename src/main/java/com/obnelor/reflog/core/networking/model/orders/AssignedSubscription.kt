/*
 * Carries one subscription decoded by a Moshi-generated adapter; entitled stays a raw integer.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignedSubscription(
        @Json(name = "token") val token: String,
        @Json(name = "sku") val sku: String,
        @Json(name = "original_order_id") val originalOrderId: String?,
        @Json(name = "current_order_id") val currentOrderId: String?,
        @Json(name = "entitled") val entitled: Int
)
