/*
 * Carries what is needed to show and buy one plan: its purchase request, the price as text,
 * currency, micros and a monthly figure, cancelled prices, trial and billing periods, and pricing
 * phases. By default it is not pending, has no badge and is shown.
 */
package app.billing2

import app.billing2.AppProductDetails.PricingPhases
import app.ui.UiText
import search.PurchaseRequest
import java.time.Period

data class SubscriptionItem(
    val id: String,
    val request: PurchaseRequest,
    val title: UiText,
    val description: UiText,
    val oneTime: Boolean,
    val price: String,
    val currency: String,
    val priceMicros: Long,
    val priceMonth: Float?,
    val cancelledPrice: String?,
    val cancelledPriceMonth: Float?,
    val freeTrial: Period?,
    val subscriptionPeriod: BillingPeriod?,
    val discount: Float?,
    val pricingPhases: PricingPhases,
    val paymentPending: Boolean = false,
    val badge: SubscriptionBadge? = null,
    val show: Boolean = true
)
