/*
 * Chooses which subscription offer to promote and builds the labels and descriptions shown for it.
 * selectBestOffer keeps the items that have a positive trial period or a discount, ranks them, and
 * prefers one matching a period unit. That unit can come from billing config through
 * getPromotedPeriodUnit and parsePeriodUnit. selectOfferOrFallback widens the search when nothing
 * qualifies. offerType sorts an item into one of three kinds, and the label and description
 * builders switch on that kind, showing the discount as a whole percent.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R

import android.content.Context
import com.obnelor.reflog.utils.isPositive
import com.obnelor.reflog.utils.toText
import experiments.ExperimentManager
import flags.FeatureFlag
import billing3.Period2
import billing3.SubscriptionItem
import app.ui.UiText
import app.ui.TextResources
import java.time.Period

// Approximate length of the period in days.
private fun periodDays(period: Period): Int {
    // For example, 1 month and 3 days gives 3 + 30 = 33 days.
    return period.days + period.months * 30 + period.years * 365
}

fun SubscriptionItem.getOfferText(context: Context): UiText {
    return getOfferDescription(context)
}

fun List<SubscriptionItem>.selectBestOffer(preferred: Period2?): SubscriptionItem? {
    val eligible = filter { it.hasFreeTrialPeriod() || it.hasDiscount() }
    // Longer trial periods rank first, and items without a positive period score 0. Ties go to the
    // larger discount. For example, a 7-day trial outranks a 3-day one whatever their discounts.
    val ranked = eligible.sortedWith(
        compareByDescending<SubscriptionItem> { it.freeTrial?.takeIf { p -> p.isPositive() }?.let { p -> periodDays(p) } ?: 0 }
            .thenByDescending { it.discount ?: 0f }
    )
    if (preferred != null) {
        // The preferred unit only picks among the ranked eligible items. If none of them matches,
        // the top-ranked item is returned.
        val preferredFirst = ranked.firstOrNull { it.subscriptionPeriod == preferred }
        if (preferredFirst != null) {
            return preferredFirst
        }
    }
    return ranked.firstOrNull()
}

fun List<SubscriptionItem>.selectOfferOrFallback(preferred: Period2?): SubscriptionItem? {
    // With no eligible offer, this falls back to a yearly item, then to the first item not marked
    // as fallback. An empty list gives null.
    return selectBestOffer(preferred)
        ?: firstOrNull { it.subscriptionPeriod == Period2.YEAR }
        ?: firstOrNull { it.show }
}

fun SubscriptionItem.offerType(): OfferType {
    val freeTrial = hasFreeTrialPeriod()
    val discount = hasDiscount()
    // Any item without a positive trial period lands in DISCOUNT_ONLY.
    return when {
        freeTrial && discount -> OfferType.FREE_TRIAL_AND_DISCOUNT
        freeTrial -> OfferType.FREE_TRIAL_ONLY
        else -> OfferType.DISCOUNT_ONLY
    }
}

fun getPromotedPeriodUnit(): Period2? {
    return parsePeriodUnit(ExperimentManager.valueOf(FeatureFlag.PROMOTED_OFFER_PERIOD))
}

fun parsePeriodUnit(value: String): Period2? {
    // Matching ignores case and surrounding spaces, so " Year " maps to YEAR. Any other value
    // gives null.
    return when (value.trim().lowercase()) {
        "year" -> Period2.YEAR
        "month" -> Period2.MONTH
        "lifetime" -> Period2.LIFETIME
        else -> null
    }
}

fun SubscriptionItem.getFixedLabel(): UiText {
    return TextResources.fromResId(R.string.fixedLabel)
}

fun SubscriptionItem.getShortLabel(): UiText {
    return when (offerType()) {
        OfferType.DISCOUNT_ONLY -> TextResources.fromResId(R.string.discountShortLabel)
        OfferType.FREE_TRIAL_ONLY -> TextResources.fromResId(R.string.freeTrialShortLabel)
        // The discount is a fraction turned into a whole percent: 0.25 shows as 25, and a null
        // discount shows as 0.
        OfferType.FREE_TRIAL_AND_DISCOUNT -> TextResources.fromResWithArg(
                R.string.freeTrialDiscountShortLabel,
                ((discount ?: 0f) * 100).toInt()
        )
    }
}

fun SubscriptionItem.getLongLabel(): UiText {
    return when (offerType()) {
        OfferType.DISCOUNT_ONLY -> TextResources.fromResId(R.string.discountLabel)
        OfferType.FREE_TRIAL_ONLY -> TextResources.fromResId(R.string.freeTrialLabel)
        OfferType.FREE_TRIAL_AND_DISCOUNT -> TextResources.fromResWithArg(
                R.string.freeTrialDiscountLabel,
                ((discount ?: 0f) * 100).toInt()
        )
    }
}

fun SubscriptionItem.getOfferDescription(context: Context): UiText {
    val type = offerType()
    return when (type) {
        OfferType.DISCOUNT_ONLY -> TextResources.fromResWithArg(
                R.string.discountDescription,
                ((discount ?: 0f) * 100).toInt()
        )

        // Both trial kinds describe the trial length. A null period is formatted as an empty
        // string.
        OfferType.FREE_TRIAL_AND_DISCOUNT, OfferType.FREE_TRIAL_ONLY -> TextResources.fromResWithArg(
                R.string.freeTrialDescription,
                freeTrial?.toText(context, true) ?: ""
        )
    }
}

fun SubscriptionItem.hasDiscount(): Boolean {
    return discount != null
}

fun SubscriptionItem.hasFreeTrialPeriod(): Boolean {
    return freeTrial?.isPositive() ?: false
}
