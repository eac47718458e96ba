/*
 * Fills the renewal label and the status line of a subscription card. For one-time purchases it
 * hides the label and uses the item's description as the status.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.widget.TextView
import app.billing2.BillingPeriod
import app.billing2.SubscriptionItem
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.isPaymentPending
import app.ui.setVisible
import app.ui.toStringValue

object SubscriptionStatusText {

    fun setLabel(view: TextView, item: SubscriptionItem) {
        if (item.isOneTime) {
            view.setVisible(false)
        } else {
            view.setText(R.string.subscription_renewal)
            view.setVisible(true)
        }
    }

    fun setStatusText(view: TextView, item: SubscriptionItem, short: Boolean) {
        val context = view.context

        // One-time purchases show their description. Recurring ones join the period text, the
        // renewal string and, only in short mode with a pending payment, the payment-pending note.
        val text = if (item.isOneTime) {
            toStringValue(item.descriptionText, context)
        } else {
            // Periods other than year and month give an empty prefix.
            val renewalInfo = when (item.subscriptionPeriod) {
                BillingPeriod.YEAR -> context.getString(R.string.subscription_yearly)
                BillingPeriod.MONTH -> context.getString(R.string.subscription_monthly)
                else -> ""
            }

            "$renewalInfo ${context.getString(R.string.subscription_renewal)} ${if (short && item.isPaymentPending()) context.getString(R.string.payment_pending) else ""}"
        }

        view.text = text
    }
}
