/*
 * Builds a display price from product details, taking a one-time offer if there is one and
 * otherwise a subscription offer picked by the base plan and offer in productId; it also maps
 * purchase types to billing SKU type strings.
 */
package app.billing2

import app.billing2.AppProductDetails.SimplifiedPrice
import app.ui.emptyIfNull
import com.android.billingclient.api.BillingClient

internal fun AppProductDetails.toBadge(productId: String?): SimplifiedPrice? {
    val subsOfferDetails = subscriptionOfferDetails
    // A one-time offer wins outright, with a blank billing period and no free trial.
    if (oneTimePurchaseOfferDetails != null) {
        with(oneTimePurchaseOfferDetails) {
            return SimplifiedPrice(
                formattedPrice = this.formattedPrice,
                priceCurrencyCode = this.priceCurrencyCode,
                priceAmountMicros = this.priceAmountMicros,
                billingPeriod = "",
                hasFreeTrial = false
            )
        }
    }
    // With no subscription offers either, the return inside this inline lambda makes toBadge
    // return null.
    checkNotNull(subsOfferDetails) { return null }

    // productId is "<product>:<basePlan>[:<offer>]"
    val parts = productId?.split(":") ?: emptyList()

    // For example, "premium:monthly" looks for base plan "monthly" with an empty offer id, while
    // fewer than two parts skip the search.
    val offerDetails = if (parts.size >= 2) {
        subsOfferDetails.find {
            val basePlan = parts[1]
            val offer = parts.getOrNull(2) ?: ""
            it.basePlanId == basePlan && it.offerId.emptyIfNull() == offer
        }
    } else null

    // Falls back to the first subscription offer when nothing matched, and the result stays null
    // if that offer has no paid phase.
    return (offerDetails ?: subsOfferDetails.getOrNull(0))?.run {
        val hasFreeTrial = pricingPhases.freePhase != null
        pricingPhases.paidPhase?.run {
            SimplifiedPrice(
                formattedPrice = formattedPrice,
                priceCurrencyCode = priceCurrencyCode,
                priceAmountMicros = priceAmountMicros,
                billingPeriod = billingPeriod,
                hasFreeTrial = hasFreeTrial
            )
        }
    }
}

/**
 * The when is exhaustive, so adding a PurchaseType value breaks compilation here.
 */
internal fun PurchaseType.toSkuType(): String = when (this) {
    PurchaseType.INAPP -> BillingClient.SkuType.INAPP
    PurchaseType.SUBS -> BillingClient.SkuType.SUBS
}
