/*
 * Carries one product's store details, such as ids, offer token, period codes, price, texts and
 * pricing phases, and derives a key naming the product, base plan and offer combination.
 */
package search

import app.billing2.AppProductDetails
import app.billing2.BillingPeriod

data class SkuDetailsWrapper(
    val productId: String,
    val basePlanId: String?,
    val offerId: String?,
    val offerToken: String,
    val subscriptionPeriodCode: String,
    val subscriptionPeriod: BillingPeriod?,
    val freeTrialPeriodCode: String,
    val isSub: Boolean,
    val currency: String,
    val price: String,
    val priceAmountMicros: Long,
    val title: String,
    val description: String,
    val pricingPhases: AppProductDetails.PricingPhases,
) {
    /**
     * Computed once on first read through lazy; every field it reads is a val, so the cached key
     * cannot fall out of date.
     */
    val productKey: String by lazy {
        buildProductKey(this)
    }

    companion object {

        // productId, then basePlanId and offerId when not blank, joined by ':'
        private fun buildProductKey(w: SkuDetailsWrapper): String {
            return buildString {
                append(w.productId)
                // isNullOrBlank skips both null and whitespace-only ids: productId "p", basePlanId
                // "m" and offerId null give "p:m", while a blank basePlanId with offerId "o" gives
                // "p:o".
                if (!w.basePlanId.isNullOrBlank()) {
                    append(":")
                    append(w.basePlanId)
                }
                if (!w.offerId.isNullOrBlank()) {
                    append(":")
                    append(w.offerId)
                }
            }
        }

    }

}
