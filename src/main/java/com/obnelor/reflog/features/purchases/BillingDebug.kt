/*
 * Two extension functions walk a product's details and hand each text line to d as a lambda: one
 * works on the app's AppProductDetails, the other on the billing library's ProductDetails. Both
 * emit the same sequence. Header fields come first, then the one-time price when present, then
 * every subscription offer with its numbered pricing phases. They share no state and can be called
 * in any order.
 */
package com.obnelor.reflog.features.purchases

import billing.product.AppProductDetails
import com.android.billingclient.api.ProductDetails
import com.obnelor.reflog.utils.d

/**
 * Debug-only helpers for logging pricing/product details.
 */
fun AppProductDetails.log() {
    d { "=============== Product Details ============" }
    d { "  productId: $productId"}
    d { "  type: $productType" }
    d { "  title: $title" }
    d { "  name: $name" }

    // The one-time line appears only when oneTimePurchaseOfferDetails is non-null, so it is absent
    // for products without such an offer.
    if (this.oneTimePurchaseOfferDetails != null) {
        d { "One Time Purchase offer: ${this.oneTimePurchaseOfferDetails?.formattedPrice}" }
    }

    // The safe call means a null offer list shows "null" here rather than 0, and the loop below is
    // then skipped.
    d { "subscriptions: ${this.subscriptionOfferDetails?.size}" }
    this.subscriptionOfferDetails?.forEach {
        d { "\t\t==== Offer ==== "}
        d { "\t\tofferId: ${it.offerId}" }
        d { "\t\tbasePlanId: ${it.basePlanId}" }
        d { "\t\ttags: ${it.offerTags}" }
        d { "\t\tofferToken: ${it.offerToken}" }
        d { "\t\tPricing: "}

        // Phases are numbered from 1. The micros figure is the price in millionths, so 4990000
        // stands for 4.99.
        it.pricingPhases.pricingPhaseList.forEachIndexed { index, pricingPhase ->
            d { "\t\t\t${index + 1}. ${pricingPhase.formattedPrice} (${pricingPhase.priceAmountMicros}) - every ${pricingPhase.billingPeriod} for ${pricingPhase.billingCycleCount} " }
        }
    }
}

/**
 * Mirrors AppProductDetails.log line for line, reading the same fields from the library's own
 * ProductDetails type.
 */
fun ProductDetails.logProductDetails() {
    d { "=============== Product Details ============" }
    d { "  productId: ${this.productId}"}
    d { "  type: ${this.productType}" }
    d { "  title: ${this.title}" }
    d { "  name: ${this.name}" }

    if (this.oneTimePurchaseOfferDetails != null) {
        d { "One Time Purchase offer: ${this.oneTimePurchaseOfferDetails?.formattedPrice}" }
    }

    d { "subscriptions: ${this.subscriptionOfferDetails?.size}" }
    this.subscriptionOfferDetails?.forEach {
        d { "\t\t==== Offer ==== "}
        d { "\t\tofferId: ${it.offerId}" }
        d { "\t\tbasePlanId: ${it.basePlanId}" }
        d { "\t\ttags: ${it.offerTags}"}
        d { "\t\tofferToken: ${it.offerToken}" }
        d { "\t\tPricing: "}

        it.pricingPhases.pricingPhaseList.forEachIndexed { index, pricingPhase ->
            d { "\t\t\t${index + 1}. ${pricingPhase.formattedPrice} (${pricingPhase.priceAmountMicros}) - every ${pricingPhase.billingPeriod} for ${pricingPhase.billingCycleCount} " }
        }
    }
}
