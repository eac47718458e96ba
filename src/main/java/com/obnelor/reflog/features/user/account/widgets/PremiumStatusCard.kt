package com.obnelor.reflog.features.user.account.widgets

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import app.ui.setVisible

class PremiumStatusCard(private val context: Context, private val container: View, private val openPremium: (Boolean) -> Unit) {
    private val titleView = container.findViewById<TextView>(ViewIds.premiumStatusTitle)

    private val subtitleView = container.findViewById<TextView>(ViewIds.premiumStatusSubtitle)

    private val entitledIcon = container.findViewById<View>(ViewIds.premiumEntitledIcon)

    private var openPremiumAllowed = false

    init {
        container.setOnClickListener {
            // Passes true when the current state did not allow opening premium, including right
            // after a reset to hidden.
            openPremium.invoke(!openPremiumAllowed)
        }
    }

    fun showState(kind: Int?, allowOpen: Boolean) {
        // Reset on every call so a previous state's permission never carries over to a null or
        // unrecognised kind.
        openPremiumAllowed = false
        if (kind == null) {
            container.setVisible(false)
            return
        }

        // Show all views first because the branches below only ever hide them.
        container.setVisible(true)
        subtitleView.setVisible(true)
        entitledIcon.setVisible(true)
        // Kinds 0, 1 and 2 set their own texts. Any other value hides the card and leaves
        // openPremiumAllowed false.
        when (kind) {
            0 -> {
                entitledIcon.setVisible(false)
                // With kind 0, opening is allowed only when the caller permits it; otherwise the
                // subtitle is emptied and hidden.
                if (allowOpen) {
                    openPremiumAllowed = true
                    titleView.setText(ResourceIds.premiumTitle)
                    subtitleView.setText(ResourceIds.premiumUpgradeSubtitle)
                } else {
                    titleView.setText(ResourceIds.freeAccountTitle)
                    subtitleView.text = ""
                    subtitleView.setVisible(false)
                }
            }
            1 -> {
                openPremiumAllowed = true
                titleView.setText(ResourceIds.premiumTitle)
                subtitleView.setText(ResourceIds.premiumLifetimeSubtitle)
            }
            2 -> {
                openPremiumAllowed = true
                titleView.setText(ResourceIds.premiumTitle)
                subtitleView.setText(ResourceIds.premiumSubscriptionSubtitle)
            }
            else -> {
                container.setVisible(false)
            }
        }
    }
}
