/*
 * Sends analytics events for purchases, matching each one to its product details first.
 * logPurchases finds the first details whose product id appears in the purchase and skips items
 * that are not purchased or have no match. logPurchaseEvents takes the pricing and offer for the
 * experiment. It logs detailed revenue, lifetime or recurring, and free-trial events only for
 * order ids starting with "GPA". After that it logs one overall purchase event for every purchase,
 * marking some as fake.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.features.purchase.OfferType
import com.obnelor.reflog.utils.d
import e7.EventLogger
import analytics.AnalyticsEvents
import billing.isPurchased
import billing.parsePeriod
import billing3.Period
import billing3.ProductDetails
import billing3.offerFor
import billing3.pricingFor
import com.android.billingclient.api.Purchase
import v5.sourceOf
import experiments.ExperimentManager
import flags.FeatureFlag

/** Emits billing analytics events for purchased items, matched against the reference product details. */
internal class PurchaseEventLogger(private val eventLogger: EventLogger) {

    private fun logPurchaseEvents(
            purchase: Purchase,
            details: ProductDetails,
            experiment: String?,
            discount: Float?
    ) {
        // With no pricing for the experiment, nothing is logged for this purchase.
        val pricing = details.pricingFor(experiment) ?: return
        val offer = details.offerFor(experiment)
        val phases = offer?.bundle?.items?.map { it.phase } ?: emptyList()
        // The offer type depends on the offer's phases and on whether the order id is null or
        // empty; no offer gives an empty phase list.
        val offerType = OfferType.fromPhases(phases, purchase.orderId.isNullOrEmpty())
        val discountPercent = toPercent(discount)

        // Converts micros to units, for example 4,990,000 micros becomes 4.99.
        val price = (pricing.priceMicros / 1E6)
        // A blank period string means a one-time purchase and is logged as LIFETIME.
        val period =
                if (pricing.periodString.isBlank()) {
                    Period.LIFETIME
                } else {
                    parsePeriod(pricing.periodString)
                }

        // Only the first product id is used; a purchase with no products logs nothing at all.
        purchase.products.firstOrNull()?.let { productId ->
            if (purchase.orderId?.startsWith("GPA") == true) {
                d {
                    "logPurchase: ${pricing.currencyCode} $price => ${period}, $productId"
                }

                // A null order id never reaches here, because the startsWith check above fails for
                // it.
                val source = purchase.orderId?.let { sourceOf(it) } ?: "Promotions"
                val eventKey = ExperimentManager.instance().stringFor(FeatureFlag.PURCHASE_EVENT_NAME)
                eventLogger.log(
                        AnalyticsEvents.ecommerceEvent(
                                eventKey = eventKey,
                                price = price,
                                currency = pricing.currencyCode,
                                source = source,
                                productId = productId,
                                period = period,
                                offerType = offerType,
                                discountPercent = discountPercent
                        )
                )

                if (period == Period.LIFETIME) {
                    d { "logPurchase: lifetime" }
                    eventLogger.log(
                            AnalyticsEvents.purchaseLifetime(
                                    productId = productId,
                                    price = price,
                                    currency = pricing.currencyCode
                            )
                    )
                } else {
                    d { "logPurchase: subs" }
                    // An unparsed period is reported as "Unknown".
                    val periodLabel = period?.label ?: "Unknown"
                    eventLogger.log(
                            AnalyticsEvents.purchaseRecurring(
                                    productId = productId,
                                    price = price,
                                    currency = pricing.currencyCode,
                                    period = periodLabel,
                                    offerType = offerType,
                                    discountPercent = discountPercent
                            )
                    )

                    // Subscriptions with a trial get this event and the generic freeTrial event
                    // below, so a trial subscription logs two trial events.
                    if (pricing.hasFreeTrial) {
                        eventLogger.log(
                                AnalyticsEvents.freeTrialRecurring(
                                        productId = productId,
                                        price = price,
                                        currency = pricing.currencyCode,
                                        period = periodLabel
                                )
                        )
                    }
                }

                if (pricing.hasFreeTrial) {
                    eventLogger.log(AnalyticsEvents.freeTrial())
                }
            }

            // Logged for every purchase. Orders whose id is empty or doesn't start with
            // "GPA" are tracked as fake purchases.
            val isFake = purchase.orderId?.isEmpty() == true || purchase.orderId?.startsWith("GPA") == false
            d { "logPurchase: fake: $isFake" }
            // Falls back to "Promotions" only when the order id is null.
            val source = purchase.orderId?.let { sourceOf(it) } ?: "Promotions"
            eventLogger.log(
                    AnalyticsEvents.ecommercePurchaseAll(
                            revenue = price,
                            currency = pricing.currencyCode,
                            source = source,
                            productId = productId,
                            isFake = if (isFake) 1 else 0
                    )
            )
        }
    }

    fun logPurchases(
            purchases: List<Purchase>,
            referenceProductDetails: List<ProductDetails>,
            experiment: String?,
            discount: Float?
    ) {
        // Details are matched in list order, so when several match the purchase's products, the
        // first one wins.
        purchases.forEach {
            val productDetails = referenceProductDetails.firstOrNull { pd ->
                it.products.contains(pd.productId)
            }
            d { "logPurchase for ${productDetails?.productId}" }

            if (it.isPurchased() && productDetails != null) {
                logPurchaseEvents(it, productDetails, experiment, discount)
            }
        }
    }
}
