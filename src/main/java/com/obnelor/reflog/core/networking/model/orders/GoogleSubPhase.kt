/*
 * Holds one subscription phase for Moshi's generated adapter. type is required and the rest are
 * nullable; price_micros and currency default to null when absent.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleSubPhase(
    @Json(name = "type")
    val type: String,
    @Json(name = "duration")
    val duration: String?,
    @Json(name = "recurrence_count")
    val recurrenceCount: Int?,
    @Json(name = "price_micros")
    val priceMicros: Long? = null,
    @Json(name = "currency")
    val currency: String? = null,
)
