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
import app.logging.EventLogger
import analytics.AnalyticsEvents
import billing.PeriodParser.parsePeriod
import billing.PriceFormatter
import billing.product.toSimplifiedPrice
import billing3.Period
import billing3.ProductDetails
import com.android.billingclient.api.Purchase
import orders.orderIdBase
import experiments.ExperimentManager
import experiments.FeatureFlag2

/** Emits billing analytics events for purchased items, matched against the reference product details. */
class PurchaseEventLogger(private val eventLogger: EventLogger) {

    private fun logPurchaseEvents(
            purchase: Purchase,
            details: ProductDetails,
            experiment: String?,
            discount: Float?
    ) {
        // With no pricing for the experiment, nothing is logged for this purchase.
        val pricing = details.toSimplifiedPrice(experiment) ?: return
        // The offer is picked from the selector the same way toSimplifiedPrice picks its price.
        val parts = experiment?.split(":") ?: emptyList()
        val offer = details.subscriptionOfferDetails?.let { offers ->
            offers.find { parts.size >= 2 && it.basePlanId == parts[1] && it.offerId.orEmpty() == parts.getOrElse(2) { "" } } ?: offers.firstOrNull()
        }
        val phases = offer?.pricingPhases?.pricingPhaseList?.map { it.priceAmountMicros } ?: emptyList()
        // The offer type depends on the offer's phases and on whether the order id is null or
        // empty; no offer gives an empty phase list.
        val offerType = OfferType.fromPhases(phases, purchase.orderId.isNullOrEmpty())
        val discountPercent = ((discount ?: 0f) * 100).toInt()

        // Converts micros to units, for example 4,990,000 micros becomes 4.99.
        val price = (pricing.priceAmountMicros / 1E6)
        // A blank period string means a one-time purchase and is logged as LIFETIME.
        val period =
                if (pricing.billingPeriod.isBlank()) {
                    Period.LIFETIME
                } else {
                    parsePeriod(pricing.billingPeriod)
                }

        // Only the first product id is used; a purchase with no products logs nothing at all.
        purchase.products.firstOrNull()?.let { productId ->
            if (purchase.orderId?.startsWith("GPA") == true) {
                d {
                    "logPurchase: ${pricing.priceCurrencyCode} $price => ${period}, $productId"
                }

                // A null order id never reaches here, because the startsWith check above fails for
                // it.
                val source = purchase.orderId?.let { it.orderIdBase() } ?: "Promotions"
                val eventKey = ExperimentManager.instance.getFeatureStringValue(FeatureFlag2.PURCHASE_EVENT_NAME)
                eventLogger.logEvent(
                        AnalyticsEvents.purchaseEvent(
                                eventName = eventKey,
                                value = price,
                                currency = pricing.priceCurrencyCode,
                                txnId = source,
                                productId = productId,
                                period = period,
                                offerType = offerType,
                                discount = discountPercent
                        )
                )

                if (period == Period.LIFETIME) {
                    d { "logPurchase: lifetime" }
                    eventLogger.logEvent(
                            AnalyticsEvents.purchaseLifetime(
                                    productId = productId,
                                    value = price,
                                    currency = pricing.priceCurrencyCode
                            )
                    )
                } else {
                    d { "logPurchase: subs" }
                    // An unparsed period is reported as "Unknown".
                    val periodLabel = period?.label ?: "Unknown"
                    eventLogger.logEvent(
                            AnalyticsEvents.purchaseRecurring(
                                    productId = productId,
                                    value = price,
                                    currency = pricing.priceCurrencyCode,
                                    period = periodLabel,
                                    offerType = offerType,
                                    discount = discountPercent
                            )
                    )

                    // Subscriptions with a trial get this event and the generic freeTrial event
                    // below, so a trial subscription logs two trial events.
                    if (pricing.hasFreeTrial) {
                        eventLogger.logEvent(
                                AnalyticsEvents.freeTrialRecurring(
                                        productId = productId,
                                        value = price,
                                        currency = pricing.priceCurrencyCode,
                                        period = periodLabel
                                )
                        )
                    }
                }

                if (pricing.hasFreeTrial) {
                    eventLogger.logEvent(AnalyticsEvents.freeTrial())
                }
            }

            // Logged for every purchase. Orders whose id is empty or doesn't start with
            // "GPA" are tracked as fake purchases.
            val isFake = purchase.orderId?.isEmpty() == true || purchase.orderId?.startsWith("GPA") == false
            d { "logPurchase: fake: $isFake" }
            // Falls back to "Promotions" only when the order id is null.
            val source = purchase.orderId?.let { it.orderIdBase() } ?: "Promotions"
            eventLogger.logEvent(
                    AnalyticsEvents.ecommercePurchaseAll(
                            value = price,
                            currency = pricing.priceCurrencyCode,
                            txnId = source,
                            productId = productId,
                            fake = if (isFake) 1 else 0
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

            if (PriceFormatter.isPurchased(it) && productDetails != null) {
                logPurchaseEvents(it, productDetails, experiment, discount)
            }
        }
    }
}
