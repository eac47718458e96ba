/*
 * Holds a user's premium flag plus an optional SKU list and validity timestamp.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserEntitlement(
  @Json(name = "premium") val premium: Int,
  @Json(name = "skus") val skus: List<String>?,
  @Json(name = "valid_until") val validUntil: Long?
)
