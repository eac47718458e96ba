/*
 * Turns a CouponEntitlementResponse into one list of EntitlementCard, tags each card with its
 * source type, and orders the list by start time.
 */
package com.obnelor.reflog.features.user.account.entitlements

import com.obnelor.reflog.core.networking.model.user.CouponEntitlement
import com.obnelor.reflog.core.networking.model.user.CouponEntitlementResponse
import com.obnelor.reflog.core.networking.model.user.ReferralEntitlement
import com.obnelor.reflog.core.networking.model.user.RewardEntitlement
import time.util.toZonedDateTime

fun CouponEntitlement.couponToCard(): EntitlementCard {
    return EntitlementCard(
        startsAt = startsAt.toZonedDateTime(),
        endsAt = endsAt.toZonedDateTime(),
        type = EntitlementType.COUPON
    )
}

fun ReferralEntitlement.referralToCard(): EntitlementCard {
    return EntitlementCard(
        startsAt = startsAt.toZonedDateTime(),
        endsAt = endsAt.toZonedDateTime(),
        type = EntitlementType.REFERRAL
    )
}

fun RewardEntitlement.rewardToCard(): EntitlementCard {
    return EntitlementCard(
        startsAt = startsAt.toZonedDateTime(),
        endsAt = endsAt?.let { it.toZonedDateTime() },
        type = EntitlementType.REWARD
    )
}

fun CouponEntitlementResponse.toCards(): List<EntitlementCard> {
    val entitlements = mutableListOf<EntitlementCard>()
    // Null sections are skipped, so a response with no sections gives an empty list.
    coupons?.forEach {
        entitlements.add(it.couponToCard())
    }

    referrals?.forEach {
        entitlements.add(it.referralToCard())
    }

    rewards?.forEach {
        entitlements.add(it.rewardToCard())
    }

    // Latest start first
    if (entitlements.size > 1) {
        // Comparing second to first sorts by latest start. sortWith is stable, so cards with equal
        // starts keep the coupon, referral, reward order.
        entitlements.sortWith(Comparator { first, second -> compareValues(second.startsAt, first.startsAt) })
    }

    return entitlements
}
