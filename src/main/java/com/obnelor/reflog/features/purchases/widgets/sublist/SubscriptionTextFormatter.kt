/*
 * Fills a price text view and a label text view for a subscription item. The item's own isPremium
 * flag picks the branch. For premium items, the text is whatever ImageResources.resolve returns
 * for item.image. For other items, the text is a period word, then the per text, then a free-trial
 * label.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.content.Context
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.hasFreeTrialPeriod
import billing3.Period
import billing3.SubscriptionItem
import app.ui.resolveText
import app.ui.setVisible

object SubscriptionTextFormatter {
    fun bindText(view: TextView, item: SubscriptionItem, isPremium: Boolean) {
        val context: Context = view.context
        // The isPremium parameter only gates the free-trial label. For example, a MONTH item with
        // no trial gives the month label, a space, the per text, and a trailing space.
        val text = if (item.oneTime) {
            context.resolveText(item.title)
        } else {
            // A missing or other period leaves the prefix empty
            val period = when (item.subscriptionPeriod) {
                Period.MONTH -> context.getString(R.string.monthLabel)
                Period.YEAR -> context.getString(R.string.yearLabel)
                else -> ""
            }

            "$period ${context.getString(R.string.perText)} ${if (isPremium && item.hasFreeTrialPeriod()) context.getString(R.string.freeTrialLabel) else ""}"
        }
        view.text = text
    }

    /**
     * The label is hidden for premium items and shows the per text for all others.
     */
    fun bindLabel(view: TextView, item: SubscriptionItem) {
        if (item.oneTime) {
            view.setVisible(false)
        } else {
            view.setText(R.string.perText)
            view.setVisible(true)
        }
    }
}
