/*
 * Holds fixed subscription product ids and collects the month and year ids from an SkuProvider.
 */
package billing2

import billing3.Period2

object SubscriptionSkus {
  const val MONTHLY_MAY22  = "sub_monthly_may22"
  const val YEARLY = "sub_yearly"
  const val SEP23 = "sub_sep23"

  fun getMonthAndYearSkus(skuResolver: SkuProvider): Set<String> {
    // Because the result is a set, an id returned for both periods appears only once.
    return setOf<String>() + skuResolver.getAllSkus(Period2.MONTH) + skuResolver.getAllSkus(Period2.YEAR)
  }

  /**
   * This list is fixed and does not consult any resolver.
   */
  fun getSubscriptionSkus() = listOf(
    AddonSkus.LIFETIME,
    MONTHLY_MAY22,
    YEARLY,
  )

}
