/*
 * Classifies subscription items by their offers and turns that classification into title, subtitle
 * and banner text resources. getOfferType decides the case from a positive free trial and a
 * non-null discount, and each text builder branches on it; pickBestOffer chooses which item to
 * promote, ranking trials above discounts.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import billing.product.SubscriptionItem
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.utils.isPositive
import com.obnelor.reflog.utils.toText
import ui.TextResource
import ui.TextUtils2
import java.time.Period

/**
 * Approximates months as 30 days and years as 365, so a period of 1 month and 3 days counts as 33.
 */
private fun Period.getTotalDays(): Int {
    return this.days + (this.months * 30) + (this.years * 365)
}

/**
 * Items with neither offer are dropped, and first() throws when none remain, so callers need at
 * least one offering item. A longer positive trial wins; ties, including no trial at all, go to
 * the larger discount.
 */
fun List<SubscriptionItem>.pickBestOffer(): SubscriptionItem {
    // first look at the free-trial, and then on the discount
    return filter { it.hasFreeTrial() || it.hasDiscount() }
        .sortedWith(compareByDescending<SubscriptionItem> {
            (it.freeTrial?.takeIf { item -> item.isPositive }?.getTotalDays() ?: 0)
        }
            .thenByDescending { it.discount ?: 0f })
        .first()
}

fun SubscriptionItem.hasFreeTrial(): Boolean {
    return freeTrial?.isPositive == true
}

fun SubscriptionItem.hasDiscount(): Boolean {
    return discount != null
}

/**
 * An item with no positive trial lands in DISCOUNT_ONLY even when its discount is null.
 */
fun SubscriptionItem.getOfferType(): OfferType {
    return if (hasFreeTrial() && hasDiscount()) {
        OfferType.FREE_TRIAL_AND_DISCOUNT
    } else if (hasFreeTrial()) {
        OfferType.FREE_TRIAL_ONLY
    } else {
        OfferType.DISCOUNT_ONLY
    }
}

fun SubscriptionItem.getOfferTitle(): TextResource {
    return when (getOfferType()) {
        OfferType.DISCOUNT_ONLY -> {
            TextUtils2.fromRes(ResourceIds.offer_title_discount)
        }

        OfferType.FREE_TRIAL_ONLY -> {
            TextUtils2.fromRes(ResourceIds.offer_title_free_trial)
        }

        OfferType.FREE_TRIAL_AND_DISCOUNT -> {
            // The discount fraction becomes a whole percent by truncation: 0.255 gives 25.
            TextUtils2.fromResFormatted(ResourceIds.offer_title_free_trial_discount, ((discount ?: 0f) * 100).toInt())
        }
    }
}

fun SubscriptionItem.getDefaultTitle(): TextResource {
    return TextUtils2.fromRes(ResourceIds.offer_default_title)
}

fun SubscriptionItem.getOfferSubtitle(): TextResource {
    return when (getOfferType()) {
        OfferType.DISCOUNT_ONLY -> {
            TextUtils2.fromRes(ResourceIds.offer_subtitle_discount)
        }

        OfferType.FREE_TRIAL_ONLY -> {
            TextUtils2.fromRes(ResourceIds.offer_subtitle_free_trial)
        }

        OfferType.FREE_TRIAL_AND_DISCOUNT -> {
            TextUtils2.fromResFormatted(ResourceIds.offer_subtitle_free_trial_discount, ((discount ?: 0f) * 100).toInt())
        }
    }
}

fun SubscriptionItem.getOfferText(context: Context): TextResource {
    return getBannerInfo(context)
}

fun SubscriptionItem.getBannerInfo(context: Context): TextResource {
    return when (getOfferType()) {
        OfferType.DISCOUNT_ONLY -> {
            TextUtils2.fromResFormatted(ResourceIds.offer_banner_discount, ((discount ?: 0f) * 100).toInt())
        }

        OfferType.FREE_TRIAL_ONLY,
        OfferType.FREE_TRIAL_AND_DISCOUNT -> {
            // Both trial cases show only the trial length; any discount is left out of the banner.
            TextUtils2.fromResFormatted(
                ResourceIds.offer_banner_free_trial,
                freeTrial?.toText(context, true) ?: ""
            )
        }
    }
}
