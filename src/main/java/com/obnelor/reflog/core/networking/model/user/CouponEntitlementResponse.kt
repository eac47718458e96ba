/*
 * Groups a reply's coupon, referral and reward entitlements into three lists, each null when its
 * key is absent.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CouponEntitlementResponse(
        @Json(name = "coupons") val coupons: List<CouponEntitlement>?,
        @Json(name = "referrals") val referrals: List<ReferralEntitlement>?,
        @Json(name = "rewards") val rewards: List<RewardEntitlement>?
)
