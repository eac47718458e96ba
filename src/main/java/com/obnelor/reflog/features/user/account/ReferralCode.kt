/*
 * Holds a referral code from JSON with its use count, its limit and an optional blocked value.
 */
package com.obnelor.reflog.features.user.account

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferralCode(
        @Json(name = "code") val code: String,
        @Json(name = "blocked") val blocked: Int?,
        @Json(name = "used_count") val invited: Int,
        @Json(name = "limit") val limit: Int)
