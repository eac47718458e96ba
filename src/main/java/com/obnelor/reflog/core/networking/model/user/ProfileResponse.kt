/*
 * Holds the profile reply: email is the only required field, while referral code, verification
 * method, entitlement, coupon terms link and web-user flag may be null.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileResponse(
        @Json(name = "referral_code") val referral: ReferralCode?,
        @Json(name = "email") val email: String,
        @Json(name = "verification_method") val verificationMethod: Int?,
        @Json(name = "entitlement") val entitlement: UserEntitlement?,
        @Json(name = "coupon_tc_link") val couponTcLink: String?,
        @Json(name = "is_web_user") val isWebUser: Int?
)
