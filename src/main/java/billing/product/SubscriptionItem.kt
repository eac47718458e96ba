/*
 * Bundles one purchasable offer: its purchase request, display text, formatted price and currency,
 * a raw micros amount, optional monthly, cancelled and trial figures, and its pricing phases.
 */
package billing.product

import java.time.Period

import purchase.PurchaseRequest
import app.ui.UiText
/**
 * By default an item is not pending, has no badge and is shown; the nullable fields hold null when
 * a figure is absent.
 */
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
    val subscriptionPeriod: PurchaseItem?,
    val discount: Float?,
    val pricingPhases: AppProductDetails.PricingPhases,
    val paymentPending: Boolean = false,
    val badge: SubscriptionBadge? = null,
    val show: Boolean = true
)
