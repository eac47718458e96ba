/*
 * Classifies an ISO 8601 billing period string as a monthly or yearly subscription, returning null
 * for blank input or any other length.
 */
package billing

import java.time.Period
import billing3.Period2

/**
 * Parses ISO 8601 period strings (e.g., "P1M", "P1Y") to a subscription period.
 */
object PeriodParser {

    @JvmStatic
    fun parsePeriod(period: String): Period2? {
        if (period.isBlank()) {
            return null
        }

        // Traced through the branches: "P1M" and "P3M" give MONTH, "P1Y" gives YEAR, and "P2Y" or
        // "P7D" give null.
        val p = Period.parse(period)
        return when {
            p.years == 0 && p.months > 0 -> Period2.MONTH
            p.years == 1 && p.months == 0 -> Period2.YEAR
            p.months == 12 -> Period2.YEAR
            else -> null
        }
    }
}
