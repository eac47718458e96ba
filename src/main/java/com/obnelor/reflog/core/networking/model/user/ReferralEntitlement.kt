/*
 * Holds one referral entitlement's three timestamps and two integer flags from JSON; is_blocked
 * becomes 0 when absent but can be null.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferralEntitlement(
  @Json(name = "created_at") val redeemedAt: Long,
  @Json(name = "starts_at") val startsAt: Long,
  @Json(name = "ends_at") val endsAt: Long,
  @Json(name = "is_blocked") val blocked: Int? = 0,
  @Json(name = "is_referrer") val isReferrer: Int
)
