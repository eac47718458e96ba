package com.obnelor.reflog.features.purchase

import billing3.Period2 as SubscriptionPeriod

/**
 * A bought subscription together with what the server reports for it: trial flag,
 * billing period, charged amount and currency.
 */
data class SubObservation(
    val token: String,
    val sku: String,
    val orderId: String?,
    val isAutoRenewing: Boolean,
    val freeTrial: Boolean?,
    val period: SubscriptionPeriod?,
    val chargeMicros: Long?,
    val currency: String?,
)
