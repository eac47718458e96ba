/*
 * Holds one coupon entitlement's three timestamps and a blocked flag; only the flag is optional,
 * defaulting to 0.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CouponEntitlement(
        @Json(name = "created_at") val redeemedAt: Long,
        @Json(name = "starts_at") val startsAt: Long,
        @Json(name = "ends_at") val endsAt: Long,
        @Json(name = "is_blocked") val blocked: Int? = 0
)
