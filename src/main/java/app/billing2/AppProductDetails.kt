/*
 * Models the details of a store product, either a one-time in-app purchase with a single price or
 * a subscription with offers that each carry ordered pricing phases, and builds such objects
 * locally through the Factory companion. The factory functions copy the name into both title and
 * name and set whichever offer field doesn't fit the product type to null. Pricing phases are
 * built by the phase helpers, grouped by createPricingPhases, wrapped into an offer by
 * createSubscriptionOffer and then attached to a product by createSubscriptionProduct.
 */
package app.billing2

import java.util.UUID

/**
 * The factory functions set exactly one of oneTimePurchaseOfferDetails and
 * subscriptionOfferDetails, matching productType; the constructor itself accepts any combination.
 */
data class AppProductDetails(
    val productId: String,
    val productType: PurchaseType,
    val title: String,
    val name: String,
    val description: String,

    // Set only for in-app products.
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,

    // Set only for subscription products.
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
) {
    data class OneTimePurchaseOfferDetails(
        val formattedPrice: String,
        val priceCurrencyCode: String,
        val priceAmountMicros: Long
    )

    companion object Factory {
        private const val FREE = "Free"

        fun createSubscriptionProduct(
            productId: String,
            name: String,
            description: String,
            offers: List<SubscriptionOfferDetails>
        ) = AppProductDetails(
            productId = productId,
            productType = PurchaseType.SUBS,
            title = name,
            name = name,
            description = description,
            oneTimePurchaseOfferDetails = null,
            subscriptionOfferDetails = offers
        )

        fun createInAppProduct(
            productId: String,
            name: String,
            description: String,
            priceCurrencyCode: String,
            formattedPrice: String,
            priceAmountMicros: Long
        ) = AppProductDetails(
            productId = productId,
            productType = PurchaseType.INAPP,
            title = name,
            name = name,
            description = description,
            oneTimePurchaseOfferDetails = OneTimePurchaseOfferDetails(
                formattedPrice,
                priceCurrencyCode,
                priceAmountMicros
            ),
            subscriptionOfferDetails = null
        )

        /**
         * The offer token is a fresh random UUID on every call, so two offers built from identical
         * arguments differ in offerToken and are not equal as data classes; offer tags are always
         * empty here.
         */
        fun createSubscriptionOffer(
            basePlanId: String,
            offerId: String?,
            pricingPhases: PricingPhases
        ) =
            SubscriptionOfferDetails(
                basePlanId,
                offerId,
                UUID.randomUUID().toString(),
                emptyList(),
                pricingPhases
            )

        /**
         * A free phase costs 0 micros, is fixed to USD and the "Free" label, and runs for one
         * billing cycle, so PricingPhases.freePhase will pick it up.
         */
        fun createFreePricingPhase(period: String) =
            PricingPhase(
                FREE,
                0,
                "USD",
                period,
                billingCycleCount = 1,
                recurrenceMode = 0
            )

        /**
         * Passes a billing cycle count of 0 and otherwise keeps the caller's price, currency and
         * period unchanged.
         */
        fun createPricingPhase(
            formattedPrice: String,
            priceAmountMicros: Long,
            currency: String,
            period: String
        ) =
            createPricingPhaseWithRecurrence(
                formattedPrice,
                priceAmountMicros,
                currency,
                period,
                billingCycleCount = 0
            )

        /**
         * Every phase built by the factory gets recurrenceMode 0, whatever the billing cycle
         * count.
         */
        fun createPricingPhaseWithRecurrence(
            formattedPrice: String,
            priceAmountMicros: Long,
            currency: String,
            period: String,
            billingCycleCount: Int
        ) =
            PricingPhase(
                formattedPrice,
                priceAmountMicros,
                currency,
                period,
                billingCycleCount,
                recurrenceMode = 0
            )

        // Null phases are left out of the list.
        fun createPricingPhases(
            firstPhase: PricingPhase?,
            secondPhase: PricingPhase?,
            lastPhase: PricingPhase
        ) =
            PricingPhases(listOfNotNull(firstPhase, secondPhase, lastPhase))
    }

    data class SubscriptionOfferDetails(
        val basePlanId: String,
        // optional
        val offerId: String?,
        val offerToken: String,
        val offerTags: List<String>,
        val pricingPhases: PricingPhases
    )

    data class PricingPhases(
        val pricingPhaseList: List<PricingPhase>
    ) {
        /**
         * Returns the first phase in list order with a positive price; for phases priced 0, 990000
         * and 1990000 micros it yields the 990000 one, and null if none is positive.
         */
        val paidPhase: PricingPhase?
            get() =
                pricingPhaseList.firstOrNull { it.priceAmountMicros > 0 }

        /**
         * Returns the first phase priced exactly 0 micros; a negative amount matches neither this
         * nor paidPhase.
         */
        val freePhase: PricingPhase?
            get() =
                pricingPhaseList.firstOrNull { it.priceAmountMicros == 0L }
    }

    data class PricingPhase(
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val billingPeriod: String,
        val billingCycleCount: Int,
        val recurrenceMode: Int
    )

    data class SimplifiedPrice(
        val formattedPrice: String,
        val priceCurrencyCode: String,
        val priceAmountMicros: Long,
        val billingPeriod: String,
        val hasFreeTrial: Boolean
    )
}
