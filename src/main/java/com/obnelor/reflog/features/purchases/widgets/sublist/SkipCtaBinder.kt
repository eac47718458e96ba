/*
 * Binds the skip call-to-action row by attaching a fresh SkipClickListener to its skip button, so
 * a tap dispatches the default-item action.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.view.View
import com.obnelor.reflog.R
import actions.Action
import app.ui.findTypedView

class SkipCtaBinder(private val dispatch: (Action) -> Unit) {

    fun bind(view: View, items: List<Any>, index: Int) {
        val item = items[index] as SectionFooter

        view.findTypedView<View>(R.id.skip_btn).setOnClickListener(SkipClickListener(dispatch))
    }
}
