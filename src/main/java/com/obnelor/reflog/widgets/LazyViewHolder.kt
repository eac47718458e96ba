/*
 * Gives on-demand access to a view that starts as a ViewStub. getView first looks for the real
 * view, inflates the stub only if that view is absent, and caches the result. setVisible does
 * nothing until getView has run once.
 */
package com.obnelor.reflog.widgets

import android.view.View
import android.view.ViewStub
import app.ui.setVisible

class LazyViewHolder(private val root: View, private val stubId: Int, private val viewId: Int) {
    private var view: View? = null

    fun setVisible(visible: Boolean) {
        view?.setVisible(visible)
    }

    // Uses the already inflated view if present, else inflates the stub.
    fun getView(): View {
        if (view == null) {
            view = root.findViewById(viewId)

            if (view == null) {
                view = root.requireViewById<ViewStub>(stubId)
                    .inflate()
            }
        }

        return view!!
    }
}
