/*
 * Describes one subscription status as read by a Moshi generated adapter, with JSON keys mapped by
 * the @Json names. token and auto_renew must be present, the other fields may be null, and phase
 * and phases may also be absent because they default to null.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleSubStatus(
    @Json(name = "token") val token: String,
    @Json(name = "sku") val sku: String?,
    @Json(name = "state") val state: String?,
    @Json(name = "base_plan_id") val basePlanId: String?,
    @Json(name = "offer_id") val offerId: String?,
    @Json(name = "free_trial") val freeTrial: Boolean?,
    @Json(name = "auto_renew") val autoRenew: Boolean,
    @Json(name = "start_time") val startTime: Long?,
    @Json(name = "expiry_time") val expiryTime: Long?,
    @Json(name = "price_micros") val priceMicros: Long?,
    @Json(name = "currency") val currency: String?,
    @Json(name = "phase") val phase: String? = null,
    @Json(name = "phases") val phases: List<GoogleSubPhase>? = null
)
