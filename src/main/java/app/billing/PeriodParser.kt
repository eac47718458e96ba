/*
 * Converts an ISO-8601 period string into MONTH or YEAR, or returns null for blank or other
 * periods.
 */
package app.billing

import app.billing2.BillingPeriod
import java.time.Period

fun String.parsePeriod(): BillingPeriod? {
    if (isBlank()) {
        return null
    }

    // Period.parse throws on text that is not an ISO-8601 period; "P12M" returns MONTH because the
    // first check matches before this one.
    val p = Period.parse(this)
    if (p.years == 0 && p.months > 0) {
        return BillingPeriod.MONTH
    }

    if ((p.years == 1 && p.months == 0) || (p.months == 12)) {
        return BillingPeriod.YEAR
    }
    return null
}
