/*
 * Holds a reward entitlement's creation and start times plus an end time that may be null.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardEntitlement(
  @Json(name = "created_at") val redeemedAt: Long,
  @Json(name = "starts_at") val startsAt: Long,
  @Json(name = "ends_at") val endsAt: Long?
)
