/*
 * Builds readable text for a product's details, passing each line to d, for both ProductDetails
 * and AppProductDetails. Each public extension emits the same order of lines: a header, id, type,
 * title and name, then one-time offers, the subscription count, and a block for each subscription
 * offer with its ids, tags, token and numbered pricing phases. Private helpers each build one
 * line, and the two helper sets differ only in which properties they read.
 */
package com.obnelor.reflog.features.purchases

import billing.product.ProductDetails
import com.obnelor.reflog.utils.d
import billing.product.AppProductDetails

/**
 * Each line is built inside its own d lambda rather than being joined into one string.
 */
fun ProductDetails.debugDetails() {
    d { billingDetailsHeader() }
    d { billingProductIdLine(this) }
    d { billingTypeLine(this) }
    d { billingTitleLine(this) }
    d { billingNameLine(this) }
    // The list takes priority: forEach returns Unit, so the elvis fallback runs only when the list
    // is null. An empty list prints no offer lines and skips the fallback too.
    oneTimePurchaseOfferDetailsList?.forEach {
        d {
            billingOneTimeOfferLine(it)
        }
    } ?: oneTimePurchaseOfferDetails?.let {
        d {
            billingOneTimeOfferSingleLine(it)
        }
    }
    // Prints "subscriptions: null" when subscriptionOfferDetails is absent, and the loop below
    // then prints nothing.
    d { billingSubscriptionsLine(this) }
    subscriptionOfferDetails?.forEach {
        d { billingOfferHeader() }
        d { billingOfferIdLine(it) }
        d { billingBasePlanIdLine(it) }
        d { billingTagsLine(it) }
        d { billingOfferTokenLine(it) }
        d { billingPricingHeader() }
        // The index is zero-based, and the line shows it plus one, so the first phase reads "1.".
        it.pricingPhases.pricingPhaseList.forEachIndexed { index, phase ->
            d {
                billingPricingPhaseLine(index, phase)
            }
        }
    }
}

/**
 * Mirrors the ProductDetails version, but one-time offers come from the non-null
 * oneTimePurchaseOfferDetailsOrDefault, so there is no single-offer fallback.
 */
fun AppProductDetails.debugDetails() {
    d { productDetailsHeader() }
    d { productIdLine(this) }
    d { productTypeLine(this) }
    d { productTitleLine(this) }
    d { productNameLine(this) }
    oneTimePurchaseOfferDetailsOrDefault.forEach {
        d {
            oneTimeOfferLine(it)
        }
    }
    d { productSubscriptionsLine(this) }
    subscriptionOfferDetails?.forEach { offer ->
        d { offerHeader() }
        d { offerIdLine(offer) }
        d { basePlanIdLine(offer) }
        d { tagsLine(offer) }
        d { offerTokenLine(offer) }
        d { pricingHeader() }
        offer.pricingPhasesValue.pricingPhaseList.forEachIndexed { index, pricingPhase ->
            d {
                pricingPhaseLine(index, pricingPhase)
            }
        }
    }
}

/**
 * trimIndent drops the blank first line, so the result is just the header text with no leading
 * newline.
 */
private fun billingDetailsHeader() = """
=============== Product Details ============""".trimIndent()

private fun billingProductIdLine(details: ProductDetails): String {
    // No trimIndent here, so the two leading spaces stay and indent the field under the header.
    return """  productId: ${details.productId}"""
}

private fun billingTypeLine(details: ProductDetails): String {
    return """  type: ${details.productType}"""
}

private fun billingTitleLine(details: ProductDetails): String {
    return """  title: ${details.title}"""
}

private fun billingNameLine(details: ProductDetails): String {
    return """  name: ${details.name}"""
}

private fun billingOneTimeOfferLine(it: ProductDetails.OneTimePurchaseOfferDetails): String {
    return "One Time Purchase offer: ${it.purchaseOptionId}:${it.offerId} - ${it.formattedPrice}"
}

/**
 * trimIndent removes the blank first line and the shared indentation, so this line starts at
 * column zero.
 */
private fun billingOneTimeOfferSingleLine(it: ProductDetails.OneTimePurchaseOfferDetails): String {
    return """
            One Time Purchase offer: ${it.formattedPrice}""".trimIndent()
}

private fun billingSubscriptionsLine(details: ProductDetails): String {
    return """
            subscriptions: ${details.subscriptionOfferDetails?.size}""".trimIndent()
}

/**
 * Offer lines are indented by two tabs and pricing phases by three, which nests them under the
 * subscription count.
 */
private fun billingOfferHeader() = "\t\t==== Offer ==== "

private fun billingOfferIdLine(it: ProductDetails.SubscriptionOfferDetails): String {
    return "\t\tofferId: ${it.offerId}"
}

private fun billingBasePlanIdLine(it: ProductDetails.SubscriptionOfferDetails): String {
    return "\t\tbasePlanId: ${it.basePlanId}"
}

private fun billingTagsLine(it: ProductDetails.SubscriptionOfferDetails): String {
    return "\t\ttags: ${it.offerTags}"
}

private fun billingOfferTokenLine(it: ProductDetails.SubscriptionOfferDetails): String {
    return "\t\tofferToken: ${it.offerToken}"
}

private fun billingPricingHeader() = "\t\tPricing: "

private fun billingPricingPhaseLine(index: Int, p: ProductDetails.PricingPhase): String {
    // For index 0 this gives three tabs, then "1. <price> (<micros>) - every <period> for <count>
    // ", ending with a trailing space.
    return "\t\t\t${index+1}. ${p.formattedPrice} (${p.priceAmountMicros}) - every ${p.billingPeriod} for ${p.billingCycleCount} "
}

private fun productDetailsHeader() = """
=============== Product Details ============""".trimIndent()

private fun productIdLine(details: AppProductDetails): String {
    return """  productId: ${details.productIdValue}"""
}

private fun productTypeLine(details: AppProductDetails): String {
    return """  type: ${details.productTypeValue}"""
}

private fun productTitleLine(details: AppProductDetails): String {
    return """  title: ${details.titleValue}"""
}

private fun productNameLine(details: AppProductDetails): String {
    return """  name: ${details.displayName}"""
}

private fun oneTimeOfferLine(it: AppProductDetails.OneTimePurchaseOfferDetails): String {
    return "One Time Purchase offer: ${it.purchaseOptionId}:${it.offerId} - ${it.formattedPriceValue}"
}

private fun productSubscriptionsLine(details: AppProductDetails): String {
    // Unlike billingSubscriptionsLine, this is a one-line raw string, so it needs no trimIndent to
    // produce the same unindented line.
    return """subscriptions: ${details.subscriptionOfferDetails?.size}"""
}

private fun offerHeader() = "\t\t==== Offer ==== "

private fun offerIdLine(it: AppProductDetails.SubscriptionOfferDetails): String {
    return "\t\tofferId: ${it.offerId}"
}

private fun basePlanIdLine(it: AppProductDetails.SubscriptionOfferDetails): String {
    return "\t\tbasePlanId: ${it.basePlanIdValue}"
}

private fun tagsLine(it: AppProductDetails.SubscriptionOfferDetails): String {
    return "\t\ttags: ${it.offerTagsValue}"
}

private fun offerTokenLine(it: AppProductDetails.SubscriptionOfferDetails): String {
    return "\t\tofferToken: ${it.offerTokenValue}"
}

private fun pricingHeader() = "\t\tPricing: "

private fun pricingPhaseLine(index: Int, p: AppProductDetails.PricingPhase): String {
    return "\t\t\t${index+1}. ${p.formattedPriceText} (${p.priceAmountMicros}) - every ${p.billingPeriodText} for ${p.billingCycleCount} "
}
