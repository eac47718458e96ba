/*
 * Models a purchasable product that holds either one-time price offers or subscription offers, and
 * each subscription offer carries an ordered list of pricing phases. The companion factories build
 * these objects from plain values: they fill in the product type, generate a random offer token
 * per offer and set recurrence mode to zero. toSimplifiedPrice reads paidPhase and freePhase to
 * choose the displayed price and to flag a free trial.
 */
package billing.product

import billing3.SkuType
import java.util.UUID

/**
 * The factories below fill only one side: subscriptionOfferDetails for SUBS, or the one-time
 * fields for INAPP. The other side is left null or empty.
 */
data class AppProductDetails(
    val productId: String,
    val productType: SkuType,
    val title: String,
    val name: String,
    val description: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
    val oneTimePurchaseOfferDetailsList: List<OneTimePurchaseOfferDetails> = emptyList()
) {
    data class PricingPhase(
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val billingPeriod: String,
        val billingCycleCount: Int,
        val recurrenceMode: Int
    )
    
    data class PricingPhases(
        val pricingPhaseList: List<PricingPhase>
    ) {
        /**
         * Returns the first phase with a positive amount, in list order, so a paid trial placed
         * before the last phase wins over it. A negative amount matches neither this nor
         * freePhase.
         */
        val paidPhase: PricingPhase?
            get() = pricingPhaseList.find { it.priceAmountMicros > 0 }
        
        /**
         * Matches only an amount of exactly zero. A non-null result is what toSimplifiedPrice
         * treats as having a free trial.
         */
        val freePhase: PricingPhase?
            get() = pricingPhaseList.find { it.priceAmountMicros == 0L }
    }

    data class SimplifiedPrice(
        val formattedPrice: String,
        val priceCurrencyCode: String,
        val priceAmountMicros: Long,
        val billingPeriod: String,
        val hasFreeTrial: Boolean
    )
    
    data class SubscriptionOfferDetails(
        val basePlanId: String,
        val offerId: String?,
        val offerToken: String,
        val offerTags: List<String>,
        val pricingPhases: PricingPhases
    )
    
    /**
     * The defaults give an offer with no id and an empty token, which is the shape
     * createOneTimePurchase builds for its single fallback offer.
     */
    data class OneTimePurchaseOfferDetails(
        val formattedPrice: String,
        val priceCurrencyCode: String,
        val priceAmountMicros: Long,
        val offerId: String? = null,
        val purchaseOptionId: String? = null,
        val offerToken: String = ""
    )

    // Falls back to the single one-time offer when no offer list is present
    val oneTimePurchaseOfferDetailsOrDefault: List<OneTimePurchaseOfferDetails>
        get() = oneTimePurchaseOfferDetailsList.ifEmpty { listOfNotNull(oneTimePurchaseOfferDetails) }

    companion object {
        /**
         * Copies name into both title and name and leaves the one-time offer null, so pricing
         * comes only from the given offers.
         */
        fun createSubscription(
            productId: String,
            name: String,
            description: String,
            offers: List<SubscriptionOfferDetails>
        ): AppProductDetails {
            return AppProductDetails(
                productId = productId,
                productType = SkuType.SUBS,
                title = name,
                name = name,
                description = description,
                oneTimePurchaseOfferDetails = null,
                subscriptionOfferDetails = offers
            )
        }
        
        /**
         * The single offer is built from the price arguments and has a null offerId. The offers
         * list is kept separately, and oneTimePurchaseOfferDetailsOrDefault prefers it whenever it
         * is non-empty.
         */
        fun createOneTimePurchase(
            productId: String,
            name: String,
            description: String,
            priceCurrencyCode: String,
            formattedPrice: String,
            priceAmountMicros: Long,
            offers: List<OneTimePurchaseOfferDetails>
        ): AppProductDetails {
            return AppProductDetails(
                productId = productId,
                productType = SkuType.INAPP,
                title = name,
                name = name,
                description = description,
                oneTimePurchaseOfferDetails = OneTimePurchaseOfferDetails(
                    formattedPrice = formattedPrice,
                    priceCurrencyCode = priceCurrencyCode,
                    priceAmountMicros = priceAmountMicros
                ),
                subscriptionOfferDetails = null,
                oneTimePurchaseOfferDetailsList = offers
            )
        }

        fun createSubscriptionOffer(
            basePlanId: String,
            offerId: String?,
            pricingPhases: PricingPhases
        ): SubscriptionOfferDetails {
            // The token is a fresh UUID on every call, so two offers built from the same arguments
            // are not equal as data objects.
            return SubscriptionOfferDetails(
                basePlanId = basePlanId,
                offerId = offerId,
                offerToken = UUID.randomUUID().toString(),
                offerTags = emptyList(),
                pricingPhases = pricingPhases
            )
        }
        
        fun createOneTimePurchaseOffer(
            offerId: String?,
            formattedPrice: String,
            priceAmountMicros: Long,
            priceCurrencyCode: String
        ): OneTimePurchaseOfferDetails {
            // Like createSubscriptionOffer, this gives each call a new random token.
            // purchaseOptionId keeps its null default.
            return OneTimePurchaseOfferDetails(
                formattedPrice = formattedPrice,
                priceCurrencyCode = priceCurrencyCode,
                priceAmountMicros = priceAmountMicros,
                offerId = offerId,
                offerToken = UUID.randomUUID().toString()
            )
        }
        
        fun createPricingPhase(
            formattedPrice: String,
            priceAmountMicros: Long,
            currency: String,
            period: String
        ): PricingPhase {
            // Passes a billing cycle count of zero.
            return createPricingPhaseWithMode(
                formattedPrice = formattedPrice,
                priceAmountMicros = priceAmountMicros,
                currency = currency,
                period = period,
                billingCycleCount = 0
            )
        }
        
        fun createPricingPhaseWithMode(
            formattedPrice: String,
            priceAmountMicros: Long,
            currency: String,
            period: String,
            billingCycleCount: Int
        ): PricingPhase {
            // Recurrence mode is fixed at zero whatever the caller passes in.
            return PricingPhase(
                formattedPrice = formattedPrice,
                priceAmountMicros = priceAmountMicros,
                priceCurrencyCode = currency,
                billingPeriod = period,
                billingCycleCount = billingCycleCount,
                recurrenceMode = 0
            )
        }
        
        fun createFreePricingPhase(period: String): PricingPhase {
            // The zero amount is what makes PricingPhases.freePhase find this phase. Currency and
            // label are fixed, and the count is one cycle.
            return PricingPhase(
                formattedPrice = "Free",
                priceAmountMicros = 0L,
                priceCurrencyCode = "USD",
                billingPeriod = period,
                billingCycleCount = 1,
                recurrenceMode = 0
            )
        }
        
        fun createPricingPhases(
            freePhase: PricingPhase?,
            trialPhase: PricingPhase?,
            lastPhase: PricingPhase
        ): PricingPhases {
            // Nulls are dropped and the order free, trial, last is kept. For example, a null free
            // phase, a trial at 0 micros and a last phase at 4990000 micros give two phases:
            // freePhase is the trial and paidPhase is the last phase.
            return PricingPhases(
                listOfNotNull(freePhase, trialPhase, lastPhase)
            )
        }
    }
}
