/*
 * Maps store product details into SkuDetailsWrapper rows for the billing UI. In-app products yield
 * one row per one-time offer, sorted so offers without an offerId come first; subscriptions yield
 * one row per offer that has a plan phase and a recognised billing period. Prices go through
 * PriceFormatter, and formatTitle later appends a period label to the stored price.
 */
package billing

import billing2.SkuDetailsWrapper
import billing.product.AppProductDetails
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.UnitExtractor
import com.obnelor.reflog.utils.e
import billing3.Period2
import billing3.ProductDetails
import billing3.SkuType

/**
 * Maps ProductDetails objects to internal SkuDetailsWrapper objects.
 */
object ProductDetailsMapper {

    /**
     * Converts a ProductDetails to a list of SkuDetailsWrapper objects.
     * For subscriptions, returns one wrapper per subscription offer.
     * For in-app purchases, returns one wrapper per one-time offer.
     */
    fun toProductDetails(details: ProductDetails): List<SkuDetailsWrapper> {
        return if (details.productType == SkuType.INAPP) {
            // The comparator orders false before true, so offers with a null offerId come first;
            // sortedWith is stable, so the rest keep their original order.
            val offers = details.oneTimePurchaseOfferDetailsOrDefault.sortedWith(OfferTokenComparator())
            offers.map { mapOneTimeOffer(details, it) }
        } else {
            // A null subscription offer list maps to an empty result rather than failing.
            details.subscriptionOfferDetails?.let { mapSubscriptionOffers(details, it) } ?: emptyList()
        }
    }

    private fun mapSubscriptionOffers(
        details: ProductDetails,
        offers: List<AppProductDetails.SubscriptionOfferDetails>
    ): List<SkuDetailsWrapper> {
        // Offers that cannot be mapped return null and are dropped, so the output may be shorter
        // than the offer list.
        return offers.mapNotNull { subOffer ->
            mapSubscriptionOffer(details, subOffer)
        }
    }

    private fun mapOneTimeOffer(
        details: ProductDetails,
        offer: AppProductDetails.OneTimePurchaseOfferDetails
    ): SkuDetailsWrapper {
        val title: String = details.title
        val description: String = details.description
        // Prefers the unit taken from the displayed, zero-stripped price and falls back to the ISO
        // currency code when no unit is found.
        val currency = UnitExtractor.extractUnit(PriceFormatter.formatOfferPrice(offer)) ?: offer.priceCurrencyCode
        // A one-time offer is shaped like a lifetime non-subscription with a single-entry bundle
        // that repeats the price and micros, with an empty billing period and zero counts.
        return SkuDetailsWrapper(
            productId = details.productId,
            basePlanId = null,
            offerId = offer.offerId,
            offerToken = offer.offerToken,
            subscriptionPeriodCode = "",
            subscriptionPeriod = Period2.LIFETIME,
            freeTrialPeriodCode = "",
            isSub = false,
            currency = currency,
            price = PriceFormatter.formatOfferPrice(offer),
            priceAmountMicros = offer.priceAmountMicros,
            title = title,
            description = description,
            pricingPhases = AppProductDetails.PricingPhases(
                listOf(AppProductDetails.PricingPhase(
                    PriceFormatter.formatOfferPrice(offer),
                    offer.priceAmountMicros,
                    offer.priceCurrencyCode,
                    "",
                    0,
                    0
                ))
            )
        )
    }

    private fun mapSubscriptionOffer(
        details: ProductDetails,
        offer: AppProductDetails.SubscriptionOfferDetails
    ): SkuDetailsWrapper? {
        // The free trial phase is optional and only supplies freeTrialPeriod, which is empty when
        // absent.
        val freeTrialDetails: AppProductDetails.PricingPhase? = offer.pricingPhases.freePhase
        val planPricingPhase: AppProductDetails.PricingPhase? = offer.pricingPhases.paidPhase
        // Without a plan phase there is no price or period to show, so the offer is logged and
        // skipped.
        val planDetails = planPricingPhase ?: run {
            e { "pricingPhaseList is empty." }
            return null
        }
        // Periods PeriodParser cannot classify as MONTH or YEAR, such as "P1W", also skip the
        // offer.
        val basePeriod = PeriodParser.parsePeriod(planDetails.billingPeriod) ?: run {
            e { "can not convert subscription period: ${planDetails.billingPeriod}" }
            return null
        }
        val title: String = details.title
        val description: String = details.description
        val currency = UnitExtractor.extractUnit(PriceFormatter.formatPricingPhasePrice(planDetails)) ?: planDetails.priceCurrencyCode
        // Price, micros and period come from the plan phase, while offerBundle keeps every pricing
        // phase, trial included.
        return SkuDetailsWrapper(
            productId = details.productId,
            basePlanId = offer.basePlanId,
            offerId = offer.offerId,
            offerToken = offer.offerToken,
            subscriptionPeriodCode = planDetails.billingPeriod,
            subscriptionPeriod = basePeriod,
            freeTrialPeriodCode = freeTrialDetails?.billingPeriod ?: "",
            isSub = true,
            currency = currency,
            price = PriceFormatter.formatPricingPhasePrice(planDetails),
            priceAmountMicros = planDetails.priceAmountMicros,
            title = title,
            description = description,
            pricingPhases = offer.pricingPhases
        )
    }

    private class OfferTokenComparator : Comparator<AppProductDetails.OneTimePurchaseOfferDetails> {
        override fun compare(a: AppProductDetails.OneTimePurchaseOfferDetails, b: AppProductDetails.OneTimePurchaseOfferDetails): Int {
            // Compares only whether offerId is present; two offers that both have one, or both
            // lack one, count as equal.
            return (a.offerId != null).compareTo(b.offerId != null)
        }
    }

    fun formatTitle(context: ResourceProvider, details: SkuDetailsWrapper): String {
        // Lifetime items get no label and show the bare price; yearly and monthly ones get
        // "<price> / <label>", for example "$4 / month" with the month string.
        val extra = when (details.subscriptionPeriod) {
            Period2.YEAR -> context.getString(StringRes.period_year)
            Period2.MONTH -> context.getString(StringRes.period_month)
            else -> ""
        }

        return if (extra.isBlank()) {
            details.price
        } else {
            "${details.price} / $extra"
        }
    }
}
