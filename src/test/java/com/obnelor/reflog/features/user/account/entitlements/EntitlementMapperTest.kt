/*
 * Checks that `toCards` merges coupons and rewards (null referrals included) into cards sorted by
 * start, latest first, and gives each card a status based on the current clock.
 */
package com.obnelor.reflog.features.user.account.entitlements

import com.obnelor.reflog.core.networking.model.user.CouponEntitlement
import com.obnelor.reflog.core.networking.model.user.CouponEntitlementResponse
import com.obnelor.reflog.core.networking.model.user.RewardEntitlement
import org.junit.Assert.assertEquals
import org.junit.Test

class EntitlementMapperTest {

    @Test
    fun cardsSortLatestStartFirst_andStatusFollowsTheClock() {
        // Times are in epoch seconds, so each `day` offset is counted in seconds as well.
        val now = System.currentTimeMillis() / 1000
        val day = 24 * 60 * 60L
        val response = CouponEntitlementResponse(
            coupons = listOf(
                CouponEntitlement(now - 40 * day, now - 30 * day, now - day),
                CouponEntitlement(now, now + 2 * day, now + 30 * day),
            ),
            referrals = null,
            rewards = listOf(RewardEntitlement(now - 5 * day, now - 5 * day, null)),
        )
        val cards = response.toCards()
        // Both of the first two timestamps rank the three entries the same way: the new coupon
        // (now or two days ahead), the reward (five days ago), then the old coupon.
        assertEquals(listOf(EntitlementType.COUPON, EntitlementType.REWARD, EntitlementType.COUPON), cards.map { it.type })
        // The new coupon's period lies ahead, the reward has no end and is running, and the old
        // coupon ended a day ago.
        assertEquals(
            listOf(EntitlementStatus.IN_FUTURE, EntitlementStatus.IN_PROGRESS, EntitlementStatus.EXPIRED),
            cards.map { it.status },
        )
    }
}
