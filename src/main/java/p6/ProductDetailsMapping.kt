/*
 * Copies each Play Billing ProductDetails into AppProductDetails field by field, and
 * toProductInfoList pairs each copy with its source. Only BillingClient.ProductType.SUBS maps to
 * SkuType.SUBS; any other type becomes INAPP. A null single offer or a null subscription list
 * stays null, while a null oneTimePurchaseOfferDetailsList becomes an empty list.
 */
package p6

import billing.product.AppProductDetails
import billing3.SkuType
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.obnelor.reflog.features.purchases.ProductDetailsInterOp

/** The app's copy of a Play product, with its one-time and subscription offers. */
fun ProductDetails.toBillingProductDetails(): AppProductDetails = AppProductDetails(
    productId = productId,
    productType = if (productType == BillingClient.ProductType.SUBS) SkuType.SUBS else SkuType.INAPP,
    title = title,
    name = name,
    description = description,
    oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails?.toOneTimeOffer(),
    subscriptionOfferDetails = subscriptionOfferDetails?.map { offer ->
        AppProductDetails.SubscriptionOfferDetails(
            basePlanId = offer.basePlanId,
            offerId = offer.offerId,
            offerToken = offer.offerToken,
            offerTags = offer.offerTags,
            pricingPhases = AppProductDetails.PricingPhases(offer.pricingPhases.pricingPhaseList.map {
                // Phases keep Play's order, and priceAmountMicros is the price times one million,
                // so 4.99 arrives as 4990000.
                AppProductDetails.PricingPhase(it.formattedPrice, it.priceAmountMicros, it.priceCurrencyCode,
                    it.billingPeriod, it.billingCycleCount, it.recurrenceMode)
            })
        )
    },
    oneTimePurchaseOfferDetailsList = oneTimePurchaseOfferDetailsList?.map { it.toOneTimeOffer() }.orEmpty()
)

/**
 * Used for the single offer and for each entry of the offer list; a null offerToken is stored as
 * an empty string.
 */
private fun ProductDetails.OneTimePurchaseOfferDetails.toOneTimeOffer() = AppProductDetails.OneTimePurchaseOfferDetails(
    formattedPrice = formattedPrice,
    priceCurrencyCode = priceCurrencyCode,
    priceAmountMicros = priceAmountMicros,
    offerId = offerId,
    purchaseOptionId = purchaseOptionId,
    offerToken = offerToken.orEmpty()
)

/** Each Play product paired with the app's copy of it. */
fun List<ProductDetails>.toProductInfoList(): List<ProductDetailsInterOp> =
    map { ProductDetailsInterOp(it.toBillingProductDetails(), it) }
