/*
 * Lists subscription product ids: a fixed list of three, and getAllSkus, which builds a set from
 * the SuggestionSource keywords for the monthly and yearly periods.
 */
package search

import app.billing2.BillingPeriod

object SubscriptionSkus {

    const val SUB_MONTHLY_MAY22 = "sub_monthly_may22"
    const val SUB_YEARLY = "sub_yearly"

    const val SUB_SEP23 = "sub_sep23"

    fun getSubscriptionSkuList(): List<String> {
        return listOf(
            ProductSkus.SUB_LIFETIME,
            SUB_MONTHLY_MAY22,
            SUB_YEARLY,
        )
    }

    fun getAllSkus(skuResolver: SuggestionSource): Set<String> {
        val monthKeywords = skuResolver.getKeywords(BillingPeriod.MONTH)
        val yearKeywords = skuResolver.getKeywords(BillingPeriod.YEAR)
        // The fixed ids are not added here, and keywords shared by both periods collapse in the
        // union.
        return emptySet<String>() +
                monthKeywords +
                yearKeywords
    }

}
