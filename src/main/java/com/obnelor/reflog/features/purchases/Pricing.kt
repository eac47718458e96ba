/*
 * Turns subscription offer data into a ranking and into UI text. Trial periods are converted to
 * approximate days through toDays, which pickBestOffer uses to rank items. offerKind classifies an
 * item from hasFreeTrial and hasDiscount. The badge and title getters switch on that kind to build
 * UiText from string resources, scaling the discount fraction to a whole percent.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R

import android.content.Context
import app.billing2.SubscriptionItem
import com.obnelor.reflog.utils.isPositive
import com.obnelor.reflog.utils.toText
import app.ui.TextResources
import app.ui.UiText
import java.time.Period

/**
 * Pricing helpers for subscription offers:
 * - Normalizing Period -> days
 * - Selecting the best offer among available subscription items
 * - Mapping offers to UI labels
 */

private fun periodToDays(period: Period): Int {
    val months = period.months
    val s = period.days
    val years = period.years
    // Approximates months as 30 days and years as 365 days: 1 year, 1 month and 0 days give 395.
    return s + months * 30 + years * 365
}

/** Public accessor for Period -> approximate days */
fun Period.toDays(): Int = periodToDays(this)

fun List<SubscriptionItem>.pickBestOffer(): SubscriptionItem {
    // Only items with a positive trial or a non-null discount compete. If none qualify, first()
    // throws NoSuchElementException.
    val offers = this.filter { it.hasFreeTrial() || it.hasDiscount() }
    return offers.sortedWith { a, b ->
        val daysA = a.freeTrial?.takeIf { it.isPositive() }?.toDays() ?: 0
        val daysB = b.freeTrial?.takeIf { it.isPositive() }?.toDays() ?: 0
        // The arguments are reversed so longer trials sort first: 14 days against 7 days puts the
        // 14-day item ahead.
        val trialOrder = compareValues(daysB, daysA)
        // When trial lengths tie, the larger discount wins, and a missing discount counts as 0.
        if (trialOrder != 0) trialOrder else compareValues(b.discount ?: 0f, a.discount ?: 0f)
    }.first()
}

/**
 * The combined case is checked before trial-only. Any item without a positive trial falls into
 * DISCOUNT_ONLY, even when its discount is null.
 */
val SubscriptionItem.offerKind: PurchaseOfferType
    get() = when {
        hasFreeTrial() && hasDiscount() -> PurchaseOfferType.FREE_TRIAL_AND_DISCOUNT
        hasFreeTrial() -> PurchaseOfferType.FREE_TRIAL_ONLY
        else -> PurchaseOfferType.DISCOUNT_ONLY
    }

fun SubscriptionItem.hasDiscount(): Boolean {
    // Only null means no discount, so a discount of 0f still counts.
    return this.discount != null
}

fun SubscriptionItem.hasFreeTrial(): Boolean {
    // A null or non-positive trial both count as no trial.
    return this.freeTrial?.isPositive() ?: false
}

/**
 * Returns the same resource for every item, whatever its fields hold.
 */
val SubscriptionItem.freeTrialLabel: UiText
    get() {
        return TextResources.fromResId(R.string.freeTrialLabel)
    }

val SubscriptionItem.offerBadgeText: UiText
    get() = when (offerKind) {
        PurchaseOfferType.DISCOUNT_ONLY -> TextResources.fromResId(R.string.discountBadge)
        PurchaseOfferType.FREE_TRIAL_ONLY -> TextResources.fromResId(R.string.freeTrialBadge)
        PurchaseOfferType.FREE_TRIAL_AND_DISCOUNT -> {
            // The fraction becomes a truncated percent: 0.25 gives 25, and 0.199 gives 19.
            TextResources.fromResWithArg(R.string.freeTrialAndDiscountBadge, (((this.discount ?: 0f) * 100)).toInt())
        }
    }


fun SubscriptionItem.offerTitle(context: Context): UiText {
    return when (offerKind) {
        PurchaseOfferType.DISCOUNT_ONLY ->
            TextResources.fromResWithArg(R.string.discountTitle, (((this.discount ?: 0f) * 100)).toInt())
        PurchaseOfferType.FREE_TRIAL_ONLY, PurchaseOfferType.FREE_TRIAL_AND_DISCOUNT ->
            TextResources.fromResWithArg(R.string.freeTrialTitle, freeTrial?.toText(context, true) ?: "")
    }
}
