/*
 * Accepts a referral code only when it is present, not blocked, has a non-blank code, a nonzero
 * limit, a link and a benefit period.
 */
package com.obnelor.reflog.core.networking.model.user

fun ReferralCode?.isValid(): Boolean {
    if (this == null) return false
    if (blocked == 1) return false
    if (this.code.isBlank()) return false

    if (limit == 0) return false
    if (tcLink.isNullOrBlank()) return false
    return !benefitPeriod.isNullOrBlank()
}
