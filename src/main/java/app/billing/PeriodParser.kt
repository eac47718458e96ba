package app.billing

import app.billing2.BillingPeriod
import xk.m_2

/**
 * MONTH is checked first, so a value matching both rules is MONTH; anything else is null.
 */
fun String.parsePeriod(): BillingPeriod? {
    if (isBlank()) {
        return null
    }

    val p = m_2.g(this)
    if (p.d() == 0 && p.c() > 0) {
        return BillingPeriod.MONTH
    }

    if ((p.d() == 1 && p.c() == 0) || (p.c() == 12)) {
        return BillingPeriod.YEAR
    }
    return null
}
