/*
 * Fills a price text view and a label text view for a subscription item. The item's own isPremium
 * flag picks the branch. For premium items, the text is whatever ImageResources.resolve returns
 * for item.image. For other items, the text is a period word, then the per text, then a free-trial
 * label.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.content.Context
import android.widget.TextView
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.features.purchases.SubscriptionUtils
import billing3.Period
import billing3.SubscriptionItem
import v5.ImageResources
import v5.ViewUtils

object SubscriptionTextFormatter {
    fun bindText(view: TextView, item: SubscriptionItem, isPremium: Boolean) {
        val context: Context = view.context
        // The isPremium parameter only gates the free-trial label. For example, a MONTH item with
        // no trial gives the month label, a space, the per text, and a trailing space.
        val text = if (item.isPremium) {
            ImageResources.resolve(item.image, context)
        } else {
            // A missing or other period leaves the prefix empty
            val period = when (item.period) {
                Period.MONTH -> context.getString(AppStrings.monthLabel)
                Period.YEAR -> context.getString(AppStrings.yearLabel)
                else -> ""
            }

            "$period ${context.getString(AppStrings.perText)} ${if (isPremium && SubscriptionUtils.hasFreeTrial(item)) context.getString(AppStrings.freeTrialLabel) else ""}"
        }
        view.text = text
    }

    /**
     * The label is hidden for premium items and shows the per text for all others.
     */
    fun bindLabel(view: TextView, item: SubscriptionItem) {
        if (item.isPremium) {
            ViewUtils.setVisible(view, false)
        } else {
            view.setText(AppStrings.perText)
            ViewUtils.setVisible(view, true)
        }
    }
}
