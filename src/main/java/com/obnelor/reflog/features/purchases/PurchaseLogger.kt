/*
 * Sends analytics events for completed purchases. Each purchase is matched to product details, and
 * revenue and billing period are derived from the pricing that BillingUtils.toBadge picks for the
 * plan. logPurchases filters the purchases. logPurchase then emits events according to the order
 * id prefix, a lifetime versus recurring period and whether a free trial is present.
 */
package com.obnelor.reflog.features.purchases

import analytics.AnalyticsEvents
import app.billing.PeriodParser
import app.billing.isMonthly
import app.billing2.AppProductDetails
import app.billing2.BillingPeriod
import app.billing2.BillingUtils
import app.experiments.ExperimentManager
import app.experiments.Feature
import app.logging.EventLogger
import app.ui.nullIfEmpty
import com.android.billingclient.api.Purchase
import com.obnelor.reflog.utils.d
class PurchaseLogger(private val eventLogger: EventLogger) {
    private fun logPurchase(purchase: Purchase, details: AppProductDetails, planId: String?) {
        // With no pricing for these details and this plan, nothing is logged for the purchase.
        val pricing = BillingUtils.toBadge(details, planId) ?: return
        // Converts micros to currency units, so 4990000 micros gives 4.99.
        val revenue = pricing.priceAmountMicros / 1000000.toDouble()

        // A blank billing period marks a one-time (lifetime) purchase.
        val period = if (pricing.billingPeriod.isBlank()) {
            BillingPeriod.LIFETIME
        } else {
            PeriodParser.parsePeriod(pricing.billingPeriod)
        }

        // Only the first product id is used as the sku. A purchase with no products logs nothing.
        purchase.products.firstOrNull()?.let {
            // The detailed events fire only for order ids starting with GPA. A null id is treated
            // as empty and skips them.
            if ((purchase.orderId ?: "").startsWith("GPA")) {
                d { "logPurchase: ${pricing.priceCurrencyCode} $revenue => $period, $it" }

                eventLogger.log(AnalyticsEvents.purchaseWithProduct(
                        purchaseEventName = ExperimentManager.getInstance().getFeatureDisplayValue(Feature.PURCHASE_EVENT_NAME),
                        revenue = revenue,
                        currency = pricing.priceCurrencyCode,
                        promotion = purchase.orderId?.nullIfEmpty() ?: "Promotions", // TODO: check what the promotions source could be.
                        sku = it,
                        period = period))

                // A lifetime period gets lifetimePurchase. Any other period is treated as
                // recurring, and its name becomes Unknown when parsing returned null.
                if (period == BillingPeriod.LIFETIME) {
                    d { "logPurchase: lifetime" }
                    eventLogger.log(AnalyticsEvents.lifetimePurchase(
                            sku = it,
                            revenue = revenue,
                            currency = pricing.priceCurrencyCode))
                } else {
                    d { "logPurchase: subs" }
                    eventLogger.log(AnalyticsEvents.purchaseRecurring(
                            sku = it,
                            revenue = revenue,
                            currency = pricing.priceCurrencyCode,
                            period = period?.displayName ?: "Unknown"))

                    // A recurring purchase with a free trial logs recurringFreeTrial here and
                    // freeTrial again below.
                    if (pricing.hasFreeTrial) {
                        eventLogger.log(AnalyticsEvents.recurringFreeTrial(
                                offerId = it,
                                offerPrice = revenue,
                                currency = pricing.priceCurrencyCode,
                                period = period?.displayName ?: "Unknown"))
                    }
                }

                if (pricing.hasFreeTrial) {
                    eventLogger.log(AnalyticsEvents.freeTrial())
                }
            }

            val purchaseId = purchase.orderId
            var isFake = false

            // isFake is set for an id that is empty or lacks the GPA prefix, such as TEST.1. A
            // null id leaves it false.
            if (purchaseId != null && (purchaseId.isEmpty() || !purchaseId.startsWith("GPA"))) {
                isFake = true
            }

            d {
                "logPurchase: fake: $isFake"
            }

            // Logged for every purchase that reaches this block, whatever its order id.
            eventLogger.log(AnalyticsEvents.ecommercePurchaseAll(
                    revenue = revenue,
                    currency = pricing.priceCurrencyCode,
                    promotion = purchase.orderId?.nullIfEmpty() ?: "Promotions", // TODO: check what the promotions source could be.
                    sku = it,
                    isFake = if (isFake) 1 else 0))
        }
    }

    /**
     * Takes the first details entry whose productId appears in the purchase's products. A purchase
     * is logged only when isMonthly() holds and such details exist, and the one planId is used for
     * all purchases.
     */
    fun logPurchases(purchases: List<Purchase>, referenceProductDetails: List<AppProductDetails>, planId: String?) {
        purchases.forEach { purchase ->
            val details = referenceProductDetails.firstOrNull { purchase.products.contains(it.productId) }
            d { "logPurchase for ${details?.productId}" }

            if (purchase.isMonthly() && details != null) {
                logPurchase(purchase, details, planId)
            }
        }
    }
}
