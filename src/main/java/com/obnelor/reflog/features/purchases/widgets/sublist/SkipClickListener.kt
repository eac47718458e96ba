package com.obnelor.reflog.features.purchases.widgets.sublist

import android.view.View

class SkipClickListener(private val dispatch: (Any) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        // Dispatches DefaultSublistItem for any click and ignores the view, so a null view is
        // fine.
        dispatch(DefaultSublistItem)
    }
}
