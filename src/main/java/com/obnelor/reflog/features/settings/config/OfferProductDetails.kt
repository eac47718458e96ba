/*
 * Copies a ProductDetailsInterOp's model field by field into app.billing2's AppProductDetails, so
 * the offer diagnosis can read the billing manager's product through that type. Nested offers are
 * rebuilt level by level and keep their order: the optional one-time offer, each subscription
 * offer, and inside each offer every pricing phase.
 */
package com.obnelor.reflog.features.settings.config

import app.billing2.AppProductDetails
import com.obnelor.reflog.features.purchases.ProductDetailsInterOp

/**
 * The billing manager's product as the offer diagnosis reads it (app.billing2's product model):
 * same ids, texts, one-time price and subscription offers with their pricing phases.
 */
internal fun ProductDetailsInterOp.toOfferProductDetails(): AppProductDetails {
    // Reading model once means every field below comes from the same product object.
    val product = model
    // Ids, type and texts pass through unchanged.
    return AppProductDetails(
        productId = product.productId,
        productType = product.productType,
        title = product.title,
        name = product.name,
        description = product.description,
        oneTimePurchaseOfferDetails = product.oneTimePurchaseOfferDetails?.let {
            // A null one-time offer stays null, and so does a null subscription offer list. An
            // empty list maps to an empty list.
            AppProductDetails.OneTimePurchaseOfferDetails(
                formattedPrice = it.formattedPrice,
                priceCurrencyCode = it.priceCurrencyCode,
                priceAmountMicros = it.priceAmountMicros
            )
        },
        subscriptionOfferDetails = product.subscriptionOfferDetails?.map { offer ->
            AppProductDetails.SubscriptionOfferDetails(
                basePlanId = offer.basePlanId,
                offerId = offer.offerId,
                offerToken = offer.offerToken,
                offerTags = offer.offerTags,
                pricingPhases = AppProductDetails.PricingPhases(
                    offer.pricingPhases.pricingPhaseList.map { phase ->
                        AppProductDetails.PricingPhase(
                            formattedPrice = phase.formattedPrice,
                            priceAmountMicros = phase.priceAmountMicros,
                            priceCurrencyCode = phase.priceCurrencyCode,
                            billingPeriod = phase.billingPeriod,
                            billingCycleCount = phase.billingCycleCount,
                            recurrenceMode = phase.recurrenceMode
                        )
                    }
                )
            )
        }
    )
}
