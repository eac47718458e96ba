/*
 * Wraps one product's store details, which can be narrowed to a base plan and offer, and derives a
 * key from its ids.
 */
package billing2

import billing3.Period2
import billing.product.AppProductDetails

data class SkuDetailsWrapper(
  val productId: String,
  val basePlanId: String?,
  val offerId: String?,
  val offerToken: String,
  val subscriptionPeriodCode: String,
  val subscriptionPeriod: Period2?,
  val freeTrialPeriodCode: String,
  val isSub: Boolean,
  val currency: String,
  val price: String,
  val priceAmountMicros: Long,
  val title: String,
  val description: String,
  val pricingPhases: AppProductDetails.PricingPhases
) {

  /**
   * The key is computed only on first use. Since this property is outside the constructor, equals,
   * hashCode and copy ignore it, and each copy builds its own key.
   */
  private val cacheKey: Lazy<String> = lazy {
    buildCacheKey(this)
  }

  fun getCacheKey(): String = cacheKey.value

  companion object {
    // Product id, followed by the base plan and offer ids when they are not blank, joined with ':'
    private fun buildCacheKey(skuDetailsWrapper: SkuDetailsWrapper): String {
      // For example, productId "p", basePlanId "b" and a null offerId give "p:b".
      var key = skuDetailsWrapper.productId
      if (!skuDetailsWrapper.basePlanId.isNullOrBlank())
        key = "$key:${skuDetailsWrapper.basePlanId}"
      if (!skuDetailsWrapper.offerId.isNullOrBlank())
        key = "$key:${skuDetailsWrapper.offerId}"
      return key
    }
  }
}
