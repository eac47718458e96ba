/*
 * Shows the FAQ section's divider and its top-margin spacer only when the section's hasLifetime
 * flag is set, and hides both otherwise.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.view.View
import com.obnelor.reflog.R
import app.ui.findTypedView
import app.ui.setVisible

class FaqSectionBinder {

    fun bind(view: View, items: List<Any>, index: Int) {
        val item = items[index] as FaqSection

        view.findTypedView<View>(R.id.divider).setVisible(item.hasLifetime)
        view.findTypedView<View>(R.id.divider_top_margin).setVisible(item.hasLifetime)
    }
}
