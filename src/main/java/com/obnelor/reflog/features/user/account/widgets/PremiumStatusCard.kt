/*
 * Renders a premium-status card from a nullable integer kind and an allowOpen flag. It picks the
 * title, subtitle and icon visibility, or hides the card. Each showState call recomputes
 * openPremiumAllowed from scratch. The click listener set in init reads that flag at click time,
 * so a click always reflects the most recent state.
 */
package com.obnelor.reflog.features.user.account.widgets

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import app.ui.findTypedView
import app.ui.setVisible

class PremiumStatusCard(private val context: Context, private val container: View, private val openPremium: (Boolean) -> Unit) {
    private val titleView = container.findTypedView<TextView>(R.id.premium_status_title)

    private val subtitleView = container.findTypedView<TextView>(R.id.premium_status_subtitle)

    private val entitledIcon = container.findTypedView<View>(R.id.premium_entitled_icon)

    private var openPremiumAllowed = false

    init {
        container.setOnClickListener {
            // The callback receives the negation of the flag. It gets true when opening is not
            // allowed, for example for kind 0 with allowOpen false, or before showState has ever
            // run.
            openPremium.invoke(!openPremiumAllowed)
        }
    }

    fun showState(kind: Int?, allowOpen: Boolean) {
        // Cleared first so a true left over from a previous state never carries over. Only kind 0
        // with allowOpen, kind 1 and kind 2 set it back to true.
        openPremiumAllowed = false
        if (kind == null) {
            container.setVisible(false)
            return
        }

        // All three views are made visible here, and each branch then hides only what it does not
        // use.
        container.setVisible(true)
        subtitleView.setVisible(true)
        entitledIcon.setVisible(true)
        when (kind) {
            0 -> {
                entitledIcon.setVisible(false)
                if (allowOpen) {
                    openPremiumAllowed = true
                    titleView.setText(R.string.premium_title)
                    subtitleView.setText(R.string.premium_upgrade_subtitle)
                } else {
                    titleView.setText(R.string.free_account_title)
                    subtitleView.text = ""
                    subtitleView.setVisible(false)
                }
            }
            1 -> {
                openPremiumAllowed = true
                titleView.setText(R.string.premium_title)
                subtitleView.setText(R.string.premium_lifetime_subtitle)
            }
            2 -> {
                openPremiumAllowed = true
                titleView.setText(R.string.premium_title)
                subtitleView.setText(R.string.premium_subscription_subtitle)
            }
            else -> {
                // An unrecognised kind such as 3 hides the whole card, and the flag stays false.
                container.setVisible(false)
            }
        }
    }
}
