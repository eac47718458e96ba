/*
 * Holds what a subscription plan card shows: plan id and status, plus optional billing period,
 * price, dates, renewal and intro pricing.
 */
package com.obnelor.reflog.features.purchases

import billing.Period

data class PlanCard(
    val id: String,
    val status: SubscriptionStatus,
    val period: Period? = null,
    val price: String? = null,
    val endDate: Long? = null,
    val purchaseDate: Long? = null,
    val renews: Boolean = false,
    val manageSku: String? = null,
    val intro: IntroPricing? = null,
    val detailsKnown: Boolean = true
)
