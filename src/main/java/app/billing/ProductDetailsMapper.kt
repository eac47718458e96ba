/*
 * Turns store product details into SkuDetailsWrapper lists for the purchase screen. An in-app
 * product yields one entry built from its one-time offer. A subscription yields one entry per
 * offer that has a paid phase whose period parses to MONTH or YEAR; other offers are logged
 * through e and dropped. Prices go through the zero-stripping formatters, and getFormattedTitle
 * later turns a wrapper's price and period into display text.
 */
package app.billing

import app.billing2.AppProductDetails
import app.billing2.BillingPeriod
import app.billing2.PurchaseType
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.UnitExtractor
import com.obnelor.reflog.utils.e
import search.SkuDetailsWrapper

object ProductDetailsMapper {

    fun toProductDetails(product: AppProductDetails): List<SkuDetailsWrapper> {
        // The returns inside let leave the whole function, so emptyList is reached only when the
        // matching offer details are null; mapSubscriptionOffers never returns null, so its list
        // is always returned when subscription offers exist.
        return if (product.productType == PurchaseType.INAPP) {
            product.oneTimePurchaseOfferDetails?.let {
                return listOf(mapInAppProduct(product, it))
            }
            emptyList()
        } else {
            product.subscriptionOfferDetails?.let {
                mapSubscriptionOffers(product, it)?.let {
                    return it
                }
            }
            emptyList()
        }
    }

    private fun mapSubscriptionOffers(
        product: AppProductDetails,
        offers: List<AppProductDetails.SubscriptionOfferDetails>
    ): List<SkuDetailsWrapper> {
        // mapNotNull drops every offer mapSubscriptionOffer rejects, so the list can be empty even
        // when offers exist.
        return offers.mapNotNull { offer ->
            mapSubscriptionOffer(product, offer)
        }
    }

    private fun mapSubscriptionOffer(
        product: AppProductDetails,
        offer: AppProductDetails.SubscriptionOfferDetails
    ): SkuDetailsWrapper? {
        val pricingPhases = offer.pricingPhases

        // A missing free phase only leaves freeTrialPeriodCode empty, while a missing paid phase
        // rejects the offer.
        val freePricing = offer.pricingPhases.freePhase
        val pricing = offer.pricingPhases.paidPhase
        if (pricing == null) {
            e { emptyPricingPhaseMessage() }
            return null
        }

        // Only periods parsePeriod maps to MONTH or YEAR are kept; "P1W" gives null, so that offer
        // is logged and skipped.
        val subPeriod = pricing.billingPeriod.parsePeriod()
        if (subPeriod == null) {
            e { unsupportedPeriodMessage(pricing) }
            return null
        }

        val id = product.productId
        val basePlanId = offer.basePlanId
        val offerId = offer.offerId
        val offerToken = offer.offerToken
        val title = product.title
        val description = product.description
        // The raw ISO string is kept next to the parsed enum in subscriptionPeriod.
        val subscriptionPeriodCode = pricing.billingPeriod
        val freeTrialPeriodCode = freePricing?.billingPeriod ?: ""

        // The unit UnitExtractor pulls from the zero-stripped formatted price wins; the ISO
        // currency code is used only when extractUnit returns null.
        val currencyCode = UnitExtractor.extractUnit(pricing.formatPricingPrice()) ?: pricing.priceCurrencyCode

        val priceAlias = pricing.formatPricingPrice()
        val priceAmountMicros = pricing.priceAmountMicros

        return SkuDetailsWrapper(
            productId = id,
            basePlanId = basePlanId,
            offerId = offerId,
            offerToken = offerToken,
            title = title,
            description = description,
            subscriptionPeriodCode = subscriptionPeriodCode,
            subscriptionPeriod = subPeriod,
            isSub = true,
            freeTrialPeriodCode = freeTrialPeriodCode,
            currency = currencyCode,
            price = priceAlias,
            priceAmountMicros = priceAmountMicros,
            pricingPhases = pricingPhases
        )
    }

    private fun mapInAppProduct(
        product: AppProductDetails,
        offer: AppProductDetails.OneTimePurchaseOfferDetails
    ): SkuDetailsWrapper {
        val id = product.productId
        val title = product.title
        val description = product.description

        val currencyCode = UnitExtractor.extractUnit(offer.formatPhasePrice()) ?: offer.priceCurrencyCode

        val priceAlias = offer.formatPhasePrice()
        val priceAmountMicros = offer.priceAmountMicros

        // An in-app product is shaped like a subscription entry: LIFETIME period, isSub false,
        // empty token and period codes, and one synthetic pricing phase that copies the one-time
        // price with zero billing cycles and recurrence mode 0.
        return SkuDetailsWrapper(
            productId = id,
            basePlanId = null,
            offerId = null,
            offerToken = "",
            title = title,
            description = description,
            subscriptionPeriodCode = "",
            subscriptionPeriod = BillingPeriod.LIFETIME,
            isSub = false,
            freeTrialPeriodCode = "",
            currency = currencyCode,
            price = priceAlias,
            priceAmountMicros = priceAmountMicros,
            pricingPhases = AppProductDetails.PricingPhases(listOf(AppProductDetails.PricingPhase(
                formattedPrice = offer.formatPhasePrice(),
                priceAmountMicros = offer.priceAmountMicros,
                priceCurrencyCode = offer.priceCurrencyCode,
                billingPeriod = "",
                billingCycleCount = 0,
                recurrenceMode = 0
            )))
        )
    }

    private fun emptyPricingPhaseMessage(): String {
        return "pricingPhaseList is empty."
    }

    private fun unsupportedPeriodMessage(pricing: AppProductDetails.PricingPhase): String {
        return "can not convert subscription period: ${pricing.billingPeriod}"
    }

    fun getFormattedTitle(context: ResourceProvider, details: SkuDetailsWrapper): String {
        // Only MONTH and YEAR get a suffix; LIFETIME maps to "" so the bare price is shown, e.g.
        // "4.99 / " plus the month string versus just "19.99".
        val periodString = when(details.subscriptionPeriod) {
            BillingPeriod.MONTH -> context.getString(StringRes.period_month)
            BillingPeriod.YEAR -> context.getString(StringRes.period_year)
            else -> ""
        }

        // isBlank also covers a period resource that resolves to blank text, which also gives the
        // bare price.
        return if (periodString.isBlank()) {
            details.price
        } else {
            "${details.price} / $periodString"
        }
    }
}
