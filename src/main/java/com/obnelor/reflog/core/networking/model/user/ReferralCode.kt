/*
 * Referral code data: code, used_count (held as invited) and limit are required, while blocked,
 * benefit_period and tc_link may be null.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferralCode(
    @Json(name = "code")
    val code: String,

    @Json(name = "blocked")
    val blocked: Int?,

    @Json(name = "used_count")
    val invited: Int,

    @Json(name = "limit")
    val limit: Int,

    @Json(name = "benefit_period")
    val benefitPeriod: String?,

    @Json(name = "tc_link")
    val tcLink: String?
)
