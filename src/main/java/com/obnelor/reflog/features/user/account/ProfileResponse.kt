/*
 * Holds the account profile decoded from JSON: an email and an optional referral code object.
 */
package com.obnelor.reflog.features.user.account

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileResponse(
        @Json(name = "referral_code") val referral: ReferralCode?,
        @Json(name = "email")val email: String)
