/*
 * Turns purchases into SubObservation values, joining each with its server GoogleSubStatus looked
 * up by purchase token. periodOf reads the base phase's ISO 8601 duration. toSubObservation
 * prefers the intro-phase price while the status reports the intro phase.
 */
package com.obnelor.reflog.features.purchase

import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import billing3.Period2 as SubscriptionPeriod
import com.android.billingclient.api.Purchase

/** The billing period of the base phase, when it is a month or a year. */
fun GoogleSubStatus.periodOf(): SubscriptionPeriod? {
    // Only the first phase typed "base" counts; a missing phase list or base phase gives null, and
    // so does any other duration such as "P3M".
    val base = phases?.firstOrNull { it.type == "base" }?.duration
    return when (base) {
        "P1M" -> SubscriptionPeriod.MONTH
        "P1Y" -> SubscriptionPeriod.YEAR
        else -> null
    }
}

/**
 * Map a purchased [Purchase] to a [SubObservation]. Trial flag, period, charge and currency
 * come from the server [statuses], keyed by purchase token. While the status is in its
 * intro phase, the charge and currency are the intro phase's, else the status' own.
 */
fun Purchase.toSubObservation(statuses: Map<String, GoogleSubStatus?>): SubObservation? {
    // Purchase state 1 is PURCHASED.
    if (purchaseState != 1) return null
    // A non-empty order id has to be a valid one.
    val orderId = this.orderId
    if (!orderId.isNullOrEmpty() && !PurchaseVerifier.isValidOrderId(orderId)) return null
    // A purchase with no sku yields no observation.
    val sku = products.firstOrNull() ?: return null
    val s = statuses[purchaseToken]
    val intro = s?.phases?.firstOrNull { it.type == "intro" }
    // Example: phase "intro" with an intro priceMicros of 990000 in "EUR" charges 990000 EUR. In
    // any other phase, or with no intro entry, the status' own price applies, and with no status
    // both stay null.
    val active = if (s?.phase == "intro") intro else null
    return SubObservation(
        token = purchaseToken,
        sku = sku,
        orderId = orderId,
        isAutoRenewing = isAutoRenewing,
        freeTrial = s?.freeTrial,
        period = s?.periodOf(),
        chargeMicros = active?.priceMicros ?: s?.priceMicros,
        currency = active?.currency ?: s?.currency,
    )
}
