/*
 * Controls a premium banner inside an existing container view. updateState sets the title, the
 * subtitle and the icon visibility from an integer state and an entitlement flag. A click on the
 * container calls openPremium with the inverse of the most recently computed entitlement. The
 * entitled field is the only state the click handler and updateState share. It is reset on every
 * update and set true only for state 0 with entitled, or for states 1 and 2.
 */
package com.obnelor.reflog.features.user.account.widgets

import android.content.Context
import android.view.View
import android.widget.TextView
import app.ui.setVisible
import com.obnelor.reflog.R

class PremiumBannerView(
        private val context: Context,
        private val container: View,
        private val openPremium: (Boolean) -> Unit
) {

    private val titleView = container.findViewById<TextView>(R.id.title)
    private val subtitle = container.findViewById<TextView>(R.id.subtitle)
    private val entitledIcon = container.findViewById<View>(R.id.entitlement_icon)

    /**
     * Read only by the click listener, so it reflects the last updateState call and stays false
     * until the first one.
     */
    private var entitled = false

    init {
        container.setOnClickListener { openPremium.invoke(!entitled) }
    }

    /**
     * A null state hides the container, and so does any value other than 0, 1 or 2. For example,
     * state 3 first makes the container visible and then the else branch hides it again.
     */
    fun updateState(state: Int?, entitled: Boolean) {
        // Reset before branching so that a true value from an earlier call cannot carry over into
        // a hidden or inactive banner.
        this.entitled = false
        if (state == null) {
            container.setVisible(false)
        } else {
            container.setVisible(true)
            // All views are made visible first so that each branch only has to hide what it does
            // not use.
            subtitle.setVisible(true)
            entitledIcon.setVisible(true)

            when (state) {
                0 -> {
                    entitledIcon.setVisible(false)
                    // The entitled argument matters only for state 0; states 1 and 2 count as
                    // entitled whatever is passed.
                    if (entitled) {
                        this.entitled = true
                        titleView.setText(R.string.premium_active_title)
                        subtitle.setText(R.string.premium_entitled_subtitle)
                    } else {
                        titleView.setText(R.string.premium_inactive_title)
                        // Clearing the text and hiding the subtitle leave the title alone on the
                        // inactive banner.
                        subtitle.setText("")
                        subtitle.setVisible(false)
                    }
                }
                1 -> {
                    this.entitled = true
                    titleView.setText(R.string.premium_active_title)
                    subtitle.setText(R.string.premium_monthly_subtitle)
                }
                2 -> {
                    this.entitled = true
                    titleView.setText(R.string.premium_active_title)
                    subtitle.setText(R.string.premium_yearly_subtitle)
                }

                else -> container.setVisible(false)
            }
        }
    }
}
