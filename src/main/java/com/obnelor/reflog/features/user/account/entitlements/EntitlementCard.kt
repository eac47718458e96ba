/*
 * Holds one entitlement's period and type, and derives whether it is upcoming, active or expired.
 */
package com.obnelor.reflog.features.user.account.entitlements

import java.time.ZonedDateTime

data class EntitlementCard(val startsAt: ZonedDateTime, val endsAt: ZonedDateTime?, val type: EntitlementType) {
    /**
     * status is computed against the clock on first access and then kept.
     */
    val status by lazy {
        computeStatus()
    }

    private fun computeStatus(): EntitlementStatus {
        val now = ZonedDateTime.now()
        return when {
            startsAt > now -> EntitlementStatus.IN_FUTURE
            endsAt != null && endsAt <= now -> EntitlementStatus.EXPIRED
            else -> EntitlementStatus.IN_PROGRESS
        }
    }
}
