/*
 * Maps each billing period to the string resource id used as its title.
 */
package app.offers

import app.billing2.BillingPeriod
import com.obnelor.reflog.StringRes

fun BillingPeriod.periodTitleRes(): Int {
    return when(this) {
        BillingPeriod.MONTH -> StringRes.monthPeriodTitle
        BillingPeriod.YEAR -> StringRes.yearPeriodTitle
        BillingPeriod.LIFETIME -> StringRes.lifetimePeriodTitle
    }
}
