/*
 * Renders an offer's pricing phases as text and hides itself when there is nothing to show.
 * bindPhases sets the period summary, but shows the view only when the offer has more than one
 * phase. bindPhasesSummary writes the trial summary only for a multi-phase offer, and shows it
 * only when that summary is non-empty.
 */
package com.obnelor.reflog.features.purchases.widgets

import android.content.Context
import android.util.AttributeSet
import com.obnelor.reflog.data.purchases.subs.formatPeriodSummary
import com.obnelor.reflog.data.purchases.subs.formatTrialSummary
import com.google.android.material.textview.MaterialTextView
import app.ui.setVisible
import billing.product.AppProductDetails

class PricingPhasesTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        MaterialTextView(context, attrs) {

    fun bindPhases(phases: AppProductDetails.PricingPhases) {
        // With a single phase the text is still set, but the view stays hidden.
        setVisible(phases.pricingPhaseList.size > 1)
        text = phases.formatPeriodSummary(context)
    }

    fun bindPhasesSummary(phases: AppProductDetails.PricingPhases) {
        if (phases.pricingPhaseList.size > 1) {
            text = phases.formatTrialSummary(context).also {
                setVisible(it.isNotEmpty())
            }
        } else {
            setVisible(false)
        }
    }
}
